package com.ixbevo.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the main screen of each new fix, which the location service announces with
 * LOCATION_REFRESH_ACTION. Enabling locating asks the service for a fresh fix once.
 */
public class LocationListenerHelper {

	public interface OnLocationChangeListener {
		void onLocationChanged();
	}

	private final Context context;
	private OnLocationChangeListener listener;
	private boolean locateEnabled;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (listener != null) {
				listener.onLocationChanged();
			}
		}
	};

	public LocationListenerHelper(Context context) {
		this.context = context;
	}

	public void start() {
		context.registerReceiver(receiver, new IntentFilter("LOCATION_REFRESH_ACTION"));
	}

	public void setListener(OnLocationChangeListener listener) {
		this.listener = listener;
	}

	/** Only the change from disabled to enabled asks for a fix. */
	public void setLocateEnabled(boolean enabled) {
		if (enabled && !locateEnabled) {
			Intent intent = new Intent("com.ixbevo.weather.ACTION_LOC_OPEN");
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
		locateEnabled = enabled;
	}

	public void stop() {
		context.unregisterReceiver(receiver);
	}
}
