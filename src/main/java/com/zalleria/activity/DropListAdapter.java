/*
 * Array adapter for TestDropListView's item list that shows each string of items in the
 * droplist_item text view.
 */
package com.zalleria.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalleria.R;

final class DropListAdapter extends ArrayAdapter<String> {
	final TestDropListView listView;
	private Context context;
	private int itemLayout;
	/**
	 * Kept alongside the superclass copy because getView and DropListItemClickListener read it
	 * directly by position.
	 */
	String[] items;

	public DropListAdapter(TestDropListView listView, Context context,String[] items) {
		super(context, R.layout.droplist_item, items);
		this.listView = listView;
		this.context = context;
		this.itemLayout = R.layout.droplist_item;
		this.items = items;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated. A recycled convertView keeps its layout and just gets new
		// text.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(this.itemLayout, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.droplist_item_txt);
		textView.setText(this.items[position]);

		return convertView;
	}
}
