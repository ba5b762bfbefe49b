package com.ixbevo.weather.activities;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the server's answer to the report ({"code":0,"msg":...} on success) and closes the screen
 * when the report was taken.
 */
final class SubmitSuccessListener implements Response.Listener<String> {
	final ReportActivity activity;

	SubmitSuccessListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			activity.showMessage(json.optString("msg"));
			if (json.optInt("code", 1) == 0)
				activity.finish();
		} catch (JSONException e) {
			activity.showMessage("上报失败,请稍后重试");
		}
	}
}
