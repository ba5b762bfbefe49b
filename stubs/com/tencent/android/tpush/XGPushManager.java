// Stand-in for the XG push service: registers the device with its token and delivers messages to the app's receiver.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class XGPushManager {

	/** Registers the device; the callback gets the token on the main thread, as the service answers. */
	public static void registerPush(Context context, final XGIOperateCallback callback) {
		final String token = XGPushConfig.getToken(context);
		if (XGPushConfig.debug)
			Log.d("XGPush", "register, token " + token);
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token, 0));
	}

	/** Delivers a message as the push service does: a broadcast to the app's receiver declared for it. */
	public static void deliver(Context context, String title, String content) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
		intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
		context.sendBroadcast(intent);
	}
}
