/*
 * When a city row is tapped, saves that city's name through CityLocationTask.saveCity and closes
 * the CitySwitch screen.
 */
package com.zalleria.func.setting;

import android.view.View;
import android.widget.AdapterView;

import com.zalleria.task.CityLocationTask;
import com.zalleria.entity.City;
import com.zalleria.ui.adapter.CityAdapter;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
	final CitySwitch citySwitch;
	final CityAdapter adapter;

	CityItemClickListener(CitySwitch citySwitch, CityAdapter adapter) {
		this.citySwitch = citySwitch;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
		new CityLocationTask(citySwitch, null);
		// The list position is shifted down by one before indexing the adapter, so tapped position
		// 1 reads adapter item 0.
		CityLocationTask.saveCity((((City) adapter.getItem(position - 1)).getCityName()));
		citySwitch.finish();
	}
}
