/*
 * When confirm is clicked, saves the text in citySwitch.locationText as the chosen city through
 * CityLocationTask.saveCity and closes the CitySwitch screen.
 */
package com.zalleria.func.setting;

import android.view.View;

import com.zalleria.task.CityLocationTask;

final class CityConfirmListener implements View.OnClickListener {
	final CitySwitch citySwitch;

	CityConfirmListener(CitySwitch citySwitch) {
		this.citySwitch = citySwitch;
	}

	@Override
	public final void onClick(View v) {
		new CityLocationTask(citySwitch, null);
		CityLocationTask.saveCity(citySwitch.locationText.getText().toString());
		citySwitch.finish();
	}
}
