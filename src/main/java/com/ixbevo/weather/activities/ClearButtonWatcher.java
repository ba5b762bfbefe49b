package com.ixbevo.weather.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * The map screen's clear button shows only while its search field holds a chosen search text.
 */
final class ClearButtonWatcher implements TextWatcher {
    final MapActivity activity;

    ClearButtonWatcher(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        activity.clearButton.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
    }
}
