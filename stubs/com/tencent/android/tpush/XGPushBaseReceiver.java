// Stand-in for the XG push receiver base: hands each delivered message to onTextMessage.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_CONTENT = "content";

	/**
	 * Every broadcast becomes a text message, unlike the real receiver, which has other callbacks.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		onTextMessage(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT));
	}

	public abstract void onTextMessage(Context context, String title, String content);
}
