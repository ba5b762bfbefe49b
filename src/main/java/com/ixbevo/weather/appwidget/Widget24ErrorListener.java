/*
 * Volley error callback that holds a Widget24Provider; onErrorResponse takes no action on the
 * error it receives.
 */
package com.ixbevo.weather.appwidget;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class Widget24ErrorListener implements Response.ErrorListener {
    final Widget24Provider provider;

    Widget24ErrorListener(Widget24Provider provider) {
        this.provider = provider;
    }

    public final void onErrorResponse(VolleyError error) {
    }
}
