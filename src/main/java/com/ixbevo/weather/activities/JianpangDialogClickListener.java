/*
 * Closes the settings activity's infoDialog on a click; the field is read at click time, so it
 * closes whichever dialog it holds then.
 */
package com.ixbevo.weather.activities;

import android.view.View;

final class JianpangDialogClickListener implements View.OnClickListener {
    final A03_SettingActivity activity;

    JianpangDialogClickListener(A03_SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.infoDialog.dismiss();
    }
}
