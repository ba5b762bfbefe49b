/*
 * Handles the confirm button of the update dialog: the dialog is dismissed first, then the
 * download address given at construction is opened with CommonUtils.openUrl.
 */
package com.ixbevo.weather.activities;

import android.view.View;

import com.ixbevo.weather.util.CommonUtils;

final class SaveClickListener implements View.OnClickListener {
    final A03_SettingActivity activity;
    final String downloadUrl;

    SaveClickListener(A03_SettingActivity activity, String downloadUrl) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public final void onClick(View view) {
        this.activity.updateDialog.dismiss();
        CommonUtils.openUrl(this.activity, this.downloadUrl);
    }
}
