/*
 * Opens ReportActivity when the bound view in the today panel is clicked.
 */
package com.ixbevo.weather.activities;

import android.content.Intent;
import android.view.View;

final class TodayDetailReportListener implements View.OnClickListener {
    final FragmentTodayDetail fragment;

    TodayDetailReportListener(FragmentTodayDetail fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), ReportActivity.class);
        // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.fragment.startActivity(intent);
    }
}
