/*
 * Screen for the push time window. onCreate shows the saved start and end times, or 12:00 and
 * 13:00 when none are saved, and parses them into the static hour and minute fields. Tapping
 * either time label opens a 24-hour picker seeded from those fields. The picker callbacks and the
 * checkbox toggle are separate listener classes that are handed this activity. isValidTimeRange
 * checks the text of the two labels.
 */
package com.zalleria.func.setting;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.util.UserPreferences;

public class TuiSong extends BaseActivity implements
		android.view.View.OnClickListener {

	 
	/**
	 * Static, so these values persist across instances until the next onCreate overwrites them;
	 * each picker opens on them.
	 */
	public static int startHour = 0;
	public static int endHour = 0;
	public static int startMinute = 0;
	public static int endMinute = 0;
	
	CheckBox pushSwitch;
	TextView startTimeView;
	TextView endTimeView;
	private Context appContext;
	String startTime = null;
	String endTime = null;
	private TimePickerDialog.OnTimeSetListener startTimeListener = new StartTimeSetListener(this);
	private TimePickerDialog.OnTimeSetListener endTimeListener = new EndTimeSetListener(this);

	// Pads a single digit with a leading zero.
	static String formatTwoDigits(int value) {
		String text = Integer.toString(value);
		return text.length() == 1 ? "0" + text : text;
	}
	
	/**
	 * 校验用户设置的起始和终了时间正确性.
	 * 
	 * #时段要求在8：00～20：00之间。
	 * #起始时间要小于终了时间。
	 */
	final boolean isValidTimeRange() {
		boolean retValue = false;
		if (startTimeView.getText() != null
				&& endTimeView.getText() != null) {
			String startTimeStr = startTimeView.getText().toString();
			String endTimeStr = endTimeView.getText().toString();
			// "HH:MM" becomes a decimal: "08:30" reads as 8.3, and "20:15" reads as 20.15, which
			// is over 20 and fails, while "20:00" passes. Ordering holds only with two-digit
			// minutes, since "12:5" reads as 12.5, later than "12:30" at 12.3. Text that isn't a
			// number throws NumberFormatException.
			String startParseTime = startTimeStr.replaceAll(":", ".");
			String endParseTime = endTimeStr.replaceAll(":", ".");
			// A start equal to the end fails, as does a start after it.
			if (!(Float.parseFloat(startParseTime) < 8)
					&& !(Float.parseFloat(startParseTime) > 20)
					&& !(Float.parseFloat(endParseTime) < 8)
					&& !(Float.parseFloat(endParseTime) > 20)
					&& !(Float.parseFloat(startParseTime) >= Float.parseFloat(endParseTime))) {
				retValue = true;
			}
		}
		
		return retValue;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.more_back:
			TuiSong.this.finish();
			break;
		case R.id.startime_title:
			// Both pickers run in 24-hour mode.
			new TimePickerDialog(this, startTimeListener, startHour, startMinute,
					true).show();
			break;
		case R.id.tuisong_end_time:
			new TimePickerDialog(this, endTimeListener, endHour, endMinute, true)
					.show();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_tuisong);
		appContext = this.getApplicationContext();
		UserPreferences.getInstance();

		pushSwitch = (CheckBox) findViewById(R.id.tuisong_check);
		startTimeView = (TextView) findViewById(R.id.startime_title);
		endTimeView = (TextView) findViewById(R.id.tuisong_end_time);
		
		String savedStartTime = UserPreferences.getInstance().getStartTime();
		
		String savedEndTime = UserPreferences.getInstance().getEndTime();
		
		// Missing saved times fall back to 12:00 for the start and 13:00 for the end.
		if (!TextUtils.isEmpty(savedStartTime)) {
			startTimeView.setText(savedStartTime);
		} else {
			startTimeView.setText("12:00");
		}
		
		if (!TextUtils.isEmpty(savedEndTime)) {
			endTimeView.setText(savedEndTime);
		} else {
			endTimeView.setText("13:00");
		}
		
		// Splitting on ":" gives the hour and minute, so "9:05" gives 9 and 5. Text with no ":"
		// falls back to the default time.
		if(!TextUtils.isEmpty(startTimeView.getText().toString()) && startTimeView.getText().toString().indexOf(":") >= 0) {
			String[] sInfo = startTimeView.getText().toString().split(":");
			startHour = Integer.parseInt(sInfo[0]);
			startMinute = Integer.parseInt(sInfo[1]);
		} else {
			String[] sInfo = "12:00".split(":");
			startHour = Integer.parseInt(sInfo[0]);
			startMinute = Integer.parseInt(sInfo[1]);
		}
		
		if(!TextUtils.isEmpty(endTimeView.getText().toString()) && endTimeView.getText().toString().indexOf(":") >= 0) {
			String[] sInfo = endTimeView.getText().toString().split(":");
			endHour = Integer.parseInt(sInfo[0]);
			endMinute = Integer.parseInt(sInfo[1]);
		} else {
			String[] sInfo = "13:00".split(":");
			endHour = Integer.parseInt(sInfo[0]);
			endMinute = Integer.parseInt(sInfo[1]);
		}
		

		findViewById(R.id.more_back).setOnClickListener(this);
		findViewById(R.id.tuisong_select).setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);

				
		// The checkbox reflects the saved isUserSettingTime value.
		pushSwitch.setChecked(
				UserPreferences.getInstance().isUserSettingTime());

		// Toggle enable/disable push.
		pushSwitch.setOnClickListener(new PushToggleListener(this));
	}
}
