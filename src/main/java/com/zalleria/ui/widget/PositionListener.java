/*
 * Callback for a new position together with how many items were scrolled.
 */
package com.zalleria.ui.widget;

public interface PositionListener {
	void onPositionChanged(int position, int itemsScrolledCount);
}
