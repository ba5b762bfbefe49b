// Renamed Volley's text GET request as the app calls it: the real Volley's StringRequest, answering a String (UTF-8 unless the server names another charset).
package com.android.volley_merge.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley_merge.Response;

import java.io.UnsupportedEncodingException;

public class z extends StringRequest {

	/** The byte is a marker every caller passes as 0; it selects nothing. */
	public z(String url, Response.Listener listener, Response.ErrorListener errorListener, byte unused) {
		this(Method.GET, url, listener, errorListener);
	}

	z(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, Listeners.<String>of(listener), Listeners.of(errorListener));
	}

	@Override
	protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
		String text;
		try {
			text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			text = new String(response.data);
		}
		return com.android.volley.Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}
}
