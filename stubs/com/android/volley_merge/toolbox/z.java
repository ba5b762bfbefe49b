// Renamed Volley's text GET request as the app calls it: the real Volley's StringRequest, answering a String in the charset the server names.
package com.android.volley_merge.toolbox;

import com.android.volley.toolbox.StringRequest;
import com.android.volley_merge.Response;

public class z extends StringRequest {

	/** The byte is a marker every caller passes as 0; it selects nothing. */
	public z(String url, Response.Listener listener, Response.ErrorListener errorListener, byte unused) {
		this(Method.GET, url, listener, errorListener);
	}

	z(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, Listeners.<String>of(listener), Listeners.of(errorListener));
	}

}
