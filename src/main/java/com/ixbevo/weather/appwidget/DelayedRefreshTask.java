/*
 * Runnable that setRefreshing posts to the main-thread handler; when run it calls
 * setRefreshing(context, appWidgetId, false), switching that widget's refresh icon back to its
 * idle image.
 */
package com.ixbevo.weather.appwidget;

import android.content.Context;

final class DelayedRefreshTask implements Runnable {
    final WidgetSimpleOneProvider provider;
    final Context context;
    final int appWidgetId;

    DelayedRefreshTask(WidgetSimpleOneProvider provider, Context context, int appWidgetId) {
        this.provider = provider;
        this.context = context;
        this.appWidgetId = appWidgetId;
    }

    public final void run() {
        provider.setRefreshing(context, appWidgetId, false);
    }
}
