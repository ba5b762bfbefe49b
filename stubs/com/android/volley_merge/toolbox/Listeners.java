// Renamed Volley's glue: hands the real Volley's answers and errors on to the app's raw listeners.
package com.android.volley_merge.toolbox;

import com.android.volley_merge.Response;
import com.android.volley_merge.VolleyError;

final class Listeners {

	private Listeners() {
	}

	static <T> com.android.volley.Response.Listener<T> of(final Response.Listener listener) {
		return new com.android.volley.Response.Listener<T>() {
			@Override
			public void onResponse(T response) {
				listener.onResponse(response);
			}
		};
	}

	static com.android.volley.Response.ErrorListener of(final Response.ErrorListener listener) {
		return new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				listener.onErrorResponse(new VolleyError(error));
			}
		};
	}
}
