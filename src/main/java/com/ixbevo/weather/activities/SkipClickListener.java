/*
 * The skip button of the update dialog: it only dismisses the dialog and opens nothing.
 */
package com.ixbevo.weather.activities;

import android.view.View;

final class SkipClickListener implements View.OnClickListener {
    final A03_SettingActivity activity;

    SkipClickListener(A03_SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.updateDialog.dismiss();
    }
}
