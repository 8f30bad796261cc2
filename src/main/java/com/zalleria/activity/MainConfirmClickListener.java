/*
 * Dialog button handler that passes the city text fixed at construction to
 * CityLocationTask.saveCity when clicked.
 */
package com.zalleria.activity;

import android.content.DialogInterface;

import com.zalleria.task.CityLocationTask;

final class MainConfirmClickListener implements DialogInterface.OnClickListener {
	final String text;
	final MainActivity activity;

	MainConfirmClickListener(MainActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	public final void onClick(DialogInterface dialog, int which) {
		CityLocationTask.saveCity(text);
	}
}
