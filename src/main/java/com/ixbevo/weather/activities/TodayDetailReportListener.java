package com.ixbevo.weather.activities;

import android.content.Intent;
import android.view.View;

final class TodayDetailReportListener implements View.OnClickListener {
    final FragmentTodayDetail fragment;

    TodayDetailReportListener(FragmentTodayDetail fragmentTodayDetail) {
        this.fragment = fragmentTodayDetail;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), ReportActivity.class);
        // setFlags replaces every flag on the intent, so flags added before this line would be
        // lost.
        intent.setFlags(268435456);
        this.fragment.startActivity(intent);
    }
}
