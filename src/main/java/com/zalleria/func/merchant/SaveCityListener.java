/*
 * Dialog button handler that saves the city it was built with through CityLocationTask.saveCity,
 * then asks the merchants tab to reload its recommendations.
 */
package com.zalleria.func.merchant;

import android.content.DialogInterface;

import com.zalleria.task.CityLocationTask;

final class SaveCityListener implements DialogInterface.OnClickListener {
	final Tab_Merchants merchants;
	final String city;

	SaveCityListener(Tab_Merchants merchants, String city) {
		super();
		this.merchants = merchants;
		this.city = city;
	}

	/**
	 * 保存城市并重新加载
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new CityLocationTask(merchants, null);
		CityLocationTask.saveCity(city);
		merchants.loadRecommendations();
	}
}
