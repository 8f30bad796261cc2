/*
 * When the group or child position changes, loads that pair's strings, wraps them in a new
 * DropListAdapter and sets it on the item list. It also stores the adapter on the view, where the
 * click listener reads it.
 */
package com.zalleria.activity;

import com.zalleria.ui.widget.PositionListener;

final class DropListSelectionListener implements PositionListener {
	final TestDropListView listView;

	DropListSelectionListener(TestDropListView listView) {
		this.listView = listView;
	}

	public final void onPositionChanged(int groupPosition,
			int childPosition) {
		String[] strings = this.listView.loadItems(groupPosition, childPosition);
		this.listView.adapter = new DropListAdapter(this.listView, this.listView.getApplicationContext(), strings);
		this.listView.itemListView.setAdapter(this.listView.adapter);
	}
}
