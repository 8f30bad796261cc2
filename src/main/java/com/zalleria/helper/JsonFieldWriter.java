/*
 * Copies the values of fields carrying the json annotation into a JSONObject, keyed by each
 * annotation's value, by reflection.
 */
package com.zalleria.helper;

import com.zalleria.entity.json;

import java.lang.reflect.Field;

import org.json.JSONObject;

public final class JsonFieldWriter {

    //puts every field annotated with @json into content, keyed by the annotation value
    public static void putAnnotatedFields(Object source, JSONObject content) {
        Class<?> cls = source.getClass();

        // getDeclaredFields returns only this class's own fields, so annotated fields of a
        // superclass are not copied.
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(json.class)) {
                // Needed so private fields can be read.
                field.setAccessible(true);

                try {
                	// If reading or putting fails, that key is left out and the loop goes on with
                	// the next field.
                	content.put(field.getAnnotation(json.class).value(),
                            field.get(source));
                } catch (Exception e) {
                	
                }
            }
        }
    }
}
