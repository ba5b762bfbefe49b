// Renamed Volley's VolleyError as the app calls it: the real Volley's error, wrapped as its cause.
package com.android.volley_merge;

public class VolleyError extends com.android.volley.VolleyError {

	public VolleyError(com.android.volley.VolleyError cause) {
		super(cause);
	}
}
