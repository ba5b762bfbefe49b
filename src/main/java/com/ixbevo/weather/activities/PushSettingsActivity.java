/*
 * Lets the user turn four kinds of push message on or off. Switch states come from the integer
 * keys "s1" to "s4" in the "PushSettingsActivity" preferences, where 1 means on and a missing key
 * counts as on. Tapping a switch sends the opposite of its stored value to the settings URL, and
 * the response and error listeners receive the key number and the new value.
 */
package com.ixbevo.weather.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.ixbevo.weather.BaseActivity;
import com.ixbevo.weather.util.RequestManager;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.qb.ad.sdk.R;

public class PushSettingsActivity extends BaseActivity implements
		View.OnClickListener {

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	private CheckBox warningSwitch, zaowanSwitch, weekSwitch, nightSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_settings);
		initViews();
	}

	private void initViews() {
		prefs = getSharedPreferences("PushSettingsActivity",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		findViewById(R.id.push_records).setOnClickListener(this);
		zaowanSwitch = (CheckBox) findViewById(R.id.push_zaowan_switch);
		zaowanSwitch.setOnClickListener(this);

		weekSwitch = (CheckBox) findViewById(R.id.push_week_switch);
		weekSwitch.setOnClickListener(this);

		warningSwitch = (CheckBox) findViewById(R.id.push_warning_switch);
		warningSwitch.setOnClickListener(this);

		nightSwitch = (CheckBox) findViewById(R.id.push_night_switch);
		nightSwitch.setOnClickListener(this);

		findViewById(R.id.layout_left).setOnClickListener(this);

		syncSwitches();
	}

	/**
	 * Makes each switch mirror its stored key; it can be called again to reset the boxes to the
	 * stored values.
	 */
	final void syncSwitches() {
		if (prefs.getInt("s1", 1) == 1)  //zaowan
			zaowanSwitch.setChecked(true);
		else
			zaowanSwitch.setChecked(false);

		if (prefs.getInt("s2", 1) == 1)  //week
			weekSwitch.setChecked(true);
		else
			weekSwitch.setChecked(false);

		if (prefs.getInt("s3", 1) == 1)  //warning
			warningSwitch.setChecked(true);
		else
			warningSwitch.setChecked(false);

		if (prefs.getInt("s4", 1) == 1)  //night
			nightSwitch.setChecked(true);
		else
			nightSwitch.setChecked(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.layout_left:
			finish();
			break;
		case R.id.push_records:
			intent = new Intent(this, PushRecordsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.push_zaowan_switch:
			// The numbers 1 to 4 select the keys s1 to s4, matching syncSwitches.
			toggleSetting(1);
			break;
		case R.id.push_week_switch:
			toggleSetting(2);
			break;
		case R.id.push_warning_switch:
			toggleSetting(3);
			break;
		case R.id.push_night_switch:
			toggleSetting(4);
			break;
		default:
			break;
		}
	}

	private void toggleSetting(int type) {
		WeatherUrlBuilder.getInstance();
		String settingUrl = WeatherUrlBuilder.getSettingsUrl();
		int newSettingValue;
		// The new value is computed from the stored preference, not from the checkbox; for
		// example, s3 stored as 1 gives 0 and a URL ending in "?s3=0".
		if (prefs.getInt("s" + type, 1) == 0) {
			newSettingValue = 1;
		} else {
			newSettingValue = 0;
		}
		settingUrl = settingUrl + "?s" + type + "=" + newSettingValue;
		// The request runs on the queue obtained through the application context.
		SettingRequest settingRequest = new SettingRequest(this, settingUrl, new SettingResponseListener(this, type, newSettingValue), new SettingErrorListener(this));
		RequestManager.getInstance(getApplicationContext()).getRequestQueue().add(settingRequest);
	}
}
