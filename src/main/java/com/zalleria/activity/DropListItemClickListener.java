/*
 * Shows a short toast with the tapped row's string. It reads through the view's current adapter,
 * so the text matches whatever list DropListSelectionListener last loaded.
 */
package com.zalleria.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class DropListItemClickListener implements AdapterView.OnItemClickListener {
	final TestDropListView listView;

	DropListItemClickListener(TestDropListView listView) {
		this.listView = listView;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Toast.makeText(this.listView, this.listView.adapter.items[position],Toast.LENGTH_SHORT).show();
	}
}
