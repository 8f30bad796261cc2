/*
 * Static builders for JSON values: id-only objects, objects built from json-annotated fields,
 * arrays serialized to text, and a success check on a "returncode" field.
 */
package com.zalleria.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelper {

    public static JSONObject createIdObject(int id) throws JSONException {
        JSONObject json = new JSONObject();
        putId(id, json);

        return json;
    }

    /**
     * Keeps argument order, so two objects give "[{...},{...}]"; no arguments give "[]".
     */
    public static String toJsonArray(JSONObject... objs) {
        JSONArray array = new JSONArray();

        for (int i = 0; i < objs.length; i++) {
            array.put(objs[i]);
        }

        return array.toString();
    }

    public static void putId(int id, JSONObject json) throws JSONException {
        json.put("id", id);
    }

    public static JSONObject toJsonObject(Object info) {
        JSONObject json = new JSONObject();
        JsonFieldWriter.putAnnotatedFields(info, json);

        return json;
    }

    public static boolean isSuccess(JSONObject json)
    {
        // A missing or non-numeric returncode falls back to -99 and counts as failure, while 0 or
        // any positive value counts as success.
        return json.optInt("returncode",-99) >= 0;
    }
}
