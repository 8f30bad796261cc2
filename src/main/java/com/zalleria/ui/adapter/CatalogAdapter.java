/*
 * Shows catalog names as grid cells of a fixed height of 80 density-independent pixels. Each call
 * to getView inflates a fresh cell and ignores convertView, so no holder is kept.
 */
package com.zalleria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.Catalog;
import com.zalleria.util.DisplayUtil;

import java.util.ArrayList;

/**
 * Description: Catalog列表适配器
 * 
 */
public final class CatalogAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<Catalog> catalogs;
	private int itemHeight = 0;
	
	public CatalogAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		float density = DisplayUtil.getDensity(context);
		// Converts 80 dp to pixels once; at a density of 1.5 this gives 120.
		this.itemHeight = (int) (80 * density);
	}
	
	public void setCatalogs(ArrayList<Catalog> catalogs) {
		this.catalogs = catalogs;
	}
	
	@Override
	public int getCount() {
		return catalogs != null ? catalogs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Catalog object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = this.inflater.inflate(R.layout.catalog_gridview_layout, null);
		// Inflating with a null parent drops the layout's own size, so the fixed height is applied
		// explicitly here.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.itemHeight);
		view.setLayoutParams(params);
		TextView catalogName = (TextView) view.findViewById(R.id.catalogLabel);
		catalogName.setText(this.catalogs.get(position).getName());
		return view;
	}

}
