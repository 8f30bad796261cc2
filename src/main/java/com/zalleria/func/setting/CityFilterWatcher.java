/*
 * Filters the city list as the user types. After each edit it keeps the cities whose name or sort
 * key starts with the typed text, ignoring case, and gives that subset to the adapter. When the
 * box is empty it gives the full list instead.
 */
package com.zalleria.func.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zalleria.entity.City;
import com.zalleria.ui.adapter.CityAdapter;

import java.util.ArrayList;

final class CityFilterWatcher implements TextWatcher {
	final CitySwitch citySwitch;

	final EditText editText;
	final ArrayList filteredCities;
	final ArrayList cities;
	final CityAdapter adapter;

	CityFilterWatcher(CitySwitch citySwitch, EditText editText,
                      ArrayList filteredCities, ArrayList cities, CityAdapter adapter) {
		this.citySwitch = citySwitch;
		this.editText = editText;
		this.filteredCities = filteredCities;
		this.cities = cities;
		this.adapter = adapter;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// The length of the typed text sets how many leading characters of each name and key are
		// compared.
		int len = editText.getText().length();
		String content = editText.getText().toString();
		// Cleared before every pass so matches never pile up across edits.
		filteredCities.clear();
		if(!TextUtils.isEmpty(content)){
			for (int i = 0; i < cities.size(); i++) {
				// Clamping to each string's length keeps subSequence in range. For example, 5
				// typed characters against a 2-character name compare just those 2, which can
				// never equal the 5-character text.
				int index=Math.min(len, ((City)cities.get(i)).getCityName().length());
				int sortKeyIndex=Math.min(len, ((City)cities.get(i)).getSortKey().length());
				CharSequence sub=((City)cities.get(i)).getCityName().subSequence(0, index);
				CharSequence sortKeysub=((City)cities.get(i)).getSortKey().subSequence(0, sortKeyIndex);
				// This is a prefix match: content "bei" matches sort key "beijing" because its
				// first three characters are "bei".
				if (content.equalsIgnoreCase((String)sub)||content.equalsIgnoreCase((String)sortKeysub)) {
					filteredCities.add(cities.get(i));
				}
			}
			adapter.setCities(filteredCities);
		}else{
			adapter.setCities(cities);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
	}
}
