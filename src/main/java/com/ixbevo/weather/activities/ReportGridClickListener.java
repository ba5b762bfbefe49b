package com.ixbevo.weather.activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a warning type selects it, and a tap on the selected one clears it. alarmType is the
 * position counted from 1 (0 is sent when none is chosen), or -1 for none.
 */
final class ReportGridClickListener implements AdapterView.OnItemClickListener {
	final ReportActivity activity;

	ReportGridClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.alarmType = activity.alarmType == position + 1 ? -1 : position + 1;
		activity.warningAdapter.toggleSelection(position);
	}
}
