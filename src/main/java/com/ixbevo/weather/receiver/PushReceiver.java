package com.ixbevo.weather.receiver;

import android.content.Context;

import com.ixbevo.storage.PushStore;
import com.ixbevo.weather.data.PushData;
import com.tencent.android.tpush.XGPushBaseReceiver;

/**
 * Keeps each received push in the PushStore, which the push records screen lists.
 */
public class PushReceiver extends XGPushBaseReceiver {

	@Override
	public void onTextMessage(Context context, String title, String content) {
		PushStore.getInstance(context).add(new PushData(title, content, System.currentTimeMillis()));
	}
}
