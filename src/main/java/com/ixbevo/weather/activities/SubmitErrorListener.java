package com.ixbevo.weather.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The report could not be sent; the screen stays open so it can be sent again.
 */
final class SubmitErrorListener implements Response.ErrorListener {
	final ReportActivity activity;

	SubmitErrorListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.showMessage("上报失败,请稍后重试");
	}
}
