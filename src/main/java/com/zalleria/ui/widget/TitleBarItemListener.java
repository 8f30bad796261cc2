/*
 * Callback receiving the clicked title bar view, whose id tells items apart.
 */
package com.zalleria.ui.widget;

import android.view.View;

public interface TitleBarItemListener {
	void onTitleBarItemClick(View view);
}
