/*
 * Saves each change of a settings switch under SP_HIDE_SECOND_ADDRESS in the userInfo preferences;
 * apply writes the value to disk in the background, so the change handler does not wait.
 */
package com.ixbevo.weather.activities;

import android.content.Context;
import android.widget.CompoundButton;

final class AddressCheckListener implements CompoundButton.OnCheckedChangeListener {
    final A03_SettingActivity activity;

    AddressCheckListener(A03_SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putBoolean("SP_HIDE_SECOND_ADDRESS", isChecked).apply();
    }
}
