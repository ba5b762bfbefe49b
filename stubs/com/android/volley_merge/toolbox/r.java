// Renamed Volley's JSON GET request as the app calls it: the real Volley's JsonObjectRequest, answering a JSONObject.
package com.android.volley_merge.toolbox;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley_merge.Response;

public class r extends JsonObjectRequest {

	/** The byte is a marker every caller passes as 0; it selects nothing. */
	public r(String url, Response.Listener listener, Response.ErrorListener errorListener, byte unused) {
		super(Method.GET, url, null, Listeners.<org.json.JSONObject>of(listener), Listeners.of(errorListener));
	}
}
