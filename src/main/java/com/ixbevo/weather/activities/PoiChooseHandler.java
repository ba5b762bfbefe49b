package com.ixbevo.weather.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Ends the map screen once PoiSearchHelper.choose has saved the place (what=1); otherwise says so.
 */
final class PoiChooseHandler extends Handler {
    final MapActivity activity;

    PoiChooseHandler(MapActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.setResult(MapActivity.RESULT_OK);
            activity.finish();
        } else {
            activity.showMessage("添加失败,请重试");
        }
    }
}
