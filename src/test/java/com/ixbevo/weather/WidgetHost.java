package com.ixbevo.weather;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The launcher's widget host, for the tests and the start: Robolectric's widget manager drops
 * partial updates, which the system merges into the widget's last views and applies to the view shown.
 */
@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {

    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        Object widget = ReflectionHelpers.<Map<Integer, Object>>getField(this, "widgetInfos").get(appWidgetId);
        RemoteViews last = widget == null ? null : ReflectionHelpers.getField(widget, "lastRemoteViews");
        // The system ignores a partial update of a widget that has had no full one.
        if (last != null) {
            last.mergeRemoteViews(views);
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }
}
