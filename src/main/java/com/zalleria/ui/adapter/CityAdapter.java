/*
 * Lists cities by name and provides A to Z sections through an AlphabetIndexer. The indexer reads
 * column 0 of a ListAdapterCursor built over this adapter, so it works from the same city list
 * that getView draws. setCities replaces the list and rebuilds the indexer together, keeping
 * sections in step with the rows.
 */
package com.zalleria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.City;
import com.zalleria.ui.widget.ListAdapterCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 城市列表适配器
 * 
 */
public final class CityAdapter extends BaseAdapter implements SectionIndexer {

	private LayoutInflater inflater;
	private ArrayList<City> cities;
	private AlphabetIndexer indexer;

	private CityAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public CityAdapter(Context context, List<City> cities) {
		this(context);
		setCities(cities);
	}

	public void setCities(List<City> cities) {
		// The cast requires an ArrayList; any other List type throws ClassCastException here.
		this.cities = (ArrayList<City>) cities;
		// AlphabetIndexer assumes its cursor rows are in alphabetical order, so the city list must
		// arrive sorted for section positions to be right.
		this.indexer = new AlphabetIndexer(new ListAdapterCursor(this),
				0, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}

	@Override
	public int getCount() {
		return (cities != null) ? cities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		return indexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return indexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return indexer.getSections();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.city_listview_layout, null);
			holder = new CityViewHolder();
			holder.header = (TextView) convertView.findViewById(R.id.header);
			holder.cityName = (TextView) convertView
					.findViewById(R.id.cityLabel);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}

		// The row's header view is always hidden; sections are exposed only through the
		// SectionIndexer methods.
		holder.header.setVisibility(View.GONE);
		holder.cityName.setText(cities.get(position).getCityName());

		return convertView;
	}

}
