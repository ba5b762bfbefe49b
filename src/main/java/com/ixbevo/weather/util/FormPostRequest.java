/*
 * Volley string request sent as a POST. Its body is the given map, which Volley form-encodes when
 * it reads getParams.
 */
package com.ixbevo.weather.util;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A POST of form fields, answering the server's text.
 */
public class FormPostRequest extends StringRequest {

	private final Map<String, String> params;

	public FormPostRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
			Map<String, String> params) {
		super(Method.POST, url, listener, errorListener);
		this.params = params;
	}

	/**
	 * The map is returned as is; a null map sends no body.
	 */
	@Override
	protected Map<String, String> getParams() {
		return params;
	}
}
