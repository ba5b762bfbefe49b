// Renamed Volley's form POST request as the app calls it: the real Volley's StringRequest posting the given fields, answering a String.
package com.android.volley_merge.toolbox;

import com.android.volley_merge.Response;

import java.util.Map;

public class w extends z {

	private final Map<String, String> params;

	public w(String url, Response.Listener listener, Response.ErrorListener errorListener, Map<String, String> params) {
		super(Method.POST, url, listener, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}
}
