/*
 * On a click, dismisses whatever dialog the settings activity's infoDialog field holds at that
 * moment.
 */
package com.ixbevo.weather.activities;

import android.view.View;

final class LaiyuanDialogClickListener implements View.OnClickListener {
    final A03_SettingActivity activity;

    LaiyuanDialogClickListener(A03_SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.infoDialog.dismiss();
    }
}
