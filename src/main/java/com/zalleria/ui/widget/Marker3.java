/*
 * Marker interface declaring nothing, used only to tag types that implement it.
 */
package com.zalleria.ui.widget;

public interface Marker3 {
	  
}
