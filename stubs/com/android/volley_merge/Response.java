// Renamed Volley's Response as the app calls it: raw listeners that toolbox.r, z and w hand the real Volley's answers to.
package com.android.volley_merge;

public final class Response {

	private Response() {
	}

	/** Gets the parsed answer: a JSONObject from toolbox.r, a String from toolbox.z and toolbox.w. */
	public interface Listener {
		void onResponse(Object response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
