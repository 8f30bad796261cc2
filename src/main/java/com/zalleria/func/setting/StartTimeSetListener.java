/*
 * Sets the push start time picked in a TimePickerDialog. The hour and minute go into TuiSong's
 * start fields and view, and both times reach UserPreferences only if isValidTimeRange passes.
 * Otherwise a long toast asks for the times to be set again.
 */
package com.zalleria.func.setting;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalleria.util.UserPreferences;

final class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final TuiSong tuiSong;

	StartTimeSetListener(TuiSong tuiSong) {
		this.tuiSong = tuiSong;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		this.tuiSong.startHour = hourOfDay;
		this.tuiSong.startMinute = minute;
		this.tuiSong.startTime = TuiSong.formatTwoDigits(this.tuiSong.startHour)
				+ ":" + TuiSong.formatTwoDigits(this.tuiSong.startMinute);
		// The view is updated before validation, so a rejected time still shows on screen.
		this.tuiSong.startTimeView.setText(this.tuiSong.startTime);
		if (this.tuiSong.isValidTimeRange()) {
			UserPreferences.getInstance().setStartTime(this.tuiSong.startTime);
			// The end time is read back from its view's text, not from tuiSong.endTime.
			UserPreferences.getInstance().setEndTime(this.tuiSong.endTimeView.getText().toString());
		} else {
			Toast.makeText(this.tuiSong,
					"起始时间大于结束时间或不符规范，推送设置无法启动，请重新设置时间",
					Toast.LENGTH_LONG).show();
		}
	}
}
