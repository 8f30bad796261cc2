/*
 * Annotation holding one string value, kept at runtime so reflection can read it.
 */
package com.zalleria.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface json {
	public String value();

}
