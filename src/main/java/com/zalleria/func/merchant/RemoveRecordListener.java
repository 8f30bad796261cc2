package com.zalleria.func.merchant;

import android.content.DialogInterface;

import com.zalleria.task.CityLocationTask;

final class RemoveRecordListener implements DialogInterface.OnClickListener {
	final Tab_Merchants merchants;
	final String keyword;

	RemoveRecordListener(Tab_Merchants merchants, String keyword) {
		super();
		this.merchants = merchants;
		this.keyword = keyword;
	}

	/**
	 * 保存城市并重新加载
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The created task is not kept or started; only the city is saved before the reload.
		new CityLocationTask(merchants, null);
		CityLocationTask.saveCity(keyword);
		merchants.loadRecommendations();
	}
}
