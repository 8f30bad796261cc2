/*
 * Applies a push end time picked in a TimePickerDialog to the TuiSong screen. It stores the hour
 * and minute, formats both with TuiSong.formatTwoDigits into the view, and saves the start and end
 * times to UserPreferences only when isValidTimeRange accepts them. Otherwise it shows a long
 * toast.
 */
package com.zalleria.func.setting;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalleria.util.UserPreferences;

final class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final TuiSong tuiSong;

	EndTimeSetListener(TuiSong tuiSong) {
		this.tuiSong = tuiSong;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		this.tuiSong.endHour = hourOfDay;
		this.tuiSong.endMinute = minute;
		this.tuiSong.endTime = TuiSong.formatTwoDigits(this.tuiSong.endHour) + ":"
				+ TuiSong.formatTwoDigits(this.tuiSong.endMinute);
		this.tuiSong.endTimeView.setText(this.tuiSong.endTime);
		if (this.tuiSong.isValidTimeRange()) {
			UserPreferences.getInstance().setEndTime(this.tuiSong.endTime);
			// The start time comes from its view's text, so both saved values match what the
			// screen shows now.
			UserPreferences.getInstance().setStartTime(this.tuiSong.startTimeView.getText().toString());
		} else {
			// When the range is rejected, the fields and view keep the new end time while the
			// stored preferences keep the old pair.
			Toast.makeText(this.tuiSong,
					"起始时间大于结束时间或不符规范，推送设置无法启动，请重新设置时间",
					Toast.LENGTH_LONG).show();
		}
	}
}
