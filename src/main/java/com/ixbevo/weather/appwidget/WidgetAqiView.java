/*
 * Draws a five-slot air-quality line chart that is rendered off screen into a bitmap. setData
 * keeps up to five entries and relabels their yyyyMMdd dates as month-day text. onDraw then finds
 * the AQI range and draws five horizontal guide lines, a point with its value in each column, the
 * date under it, a title, and a polyline joining the points. The shared Paint is reconfigured step
 * by step, so the order of draw calls inside onDraw matters.
 */
package com.ixbevo.weather.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixbevo.weather.util.CommonUtils;
import com.ixbevo.weather.data.WeekWeatherData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WidgetAqiView extends View {

    private float labelTextSize;

    private float titleTextSize;

    private float pointRadius;

    private float topMargin;

    private float bottomMargin;

    private float sidePadding;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Holds up to five entries; it is emptied and refilled on every setData call.
     */
    private List<WeekWeatherData> weekData = new ArrayList<>(5);
    private Path curvePath = new Path();
    private Rect textBounds = new Rect();

    public WidgetAqiView(Context context) {
        super(context);
        init(context);
    }

    public WidgetAqiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetAqiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All sizes are fixed dp values turned into pixels by the display density, except the label
     * size, which goes through spToPx.
     */
    private void init(Context context) {
        paint.setColor(Color.WHITE);

        float density = context.getResources().getDisplayMetrics().density;

        bottomMargin = 41f * density;
        topMargin = 37.5f * density;
        sidePadding = 13.75f * density;
        pointRadius = 3f * density;
        labelTextSize = CommonUtils.spToPx(getContext(), 12f);
        titleTextSize = 16f * density;
    }

    public final void setData(List<WeekWeatherData> weekData) {
        this.weekData.clear();
        if (weekData != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            SimpleDateFormat sdf2 = new SimpleDateFormat("M月dd日", Locale.CHINA);
            for (int i = 0; i < 5 && i < weekData.size(); i++) {
                WeekWeatherData datum = weekData.get(i);
                // setTime below is applied to the object returned by clone(), not to the element
                // of the caller's list.
                datum = datum.clone();
                String t = datum.getTime();
                try {
                    // Turns a date in yyyyMMdd form into month-day text with an unpadded month and
                    // a two-digit day. When parsing fails, the raw string stays as the label.
                    t = sdf2.format(sdf.parse(t));
                    datum.setTime(t);
                } catch (ParseException e) {
                    Log.e("---", "format time failed", e);
                }
                this.weekData.add(datum);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Returns before any drawing when the view has no size, as it does until measured and laid
        // out.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        if (weekData.size() == 0) {
            return;
        }

        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int i = 0; i < weekData.size(); i++) {
            WeekWeatherData d = weekData.get(i);
            min = d.getAqi() < min ? d.getAqi() : min;
            max = d.getAqi() > max ? d.getAqi() : max;
        }

        // Pixels per AQI unit. With all values equal the range would be zero, so a fixed factor is
        // used; value - min is zero for every point anyway. Example: height 780, margins 112.5 and
        // 123 and label 36 leave 544.5 - 108 = 436.5 px. AQI from 40 to 130 gives 436.5 / 90 =
        // 4.85, so 130 lands at y = 621 - 436.5 = 184.5.
        float multiple = (max == min) ? (getHeight() - topMargin - bottomMargin) / 2 :
                (getHeight() - topMargin - bottomMargin - labelTextSize * 3) / (max - min);

        paint.setAlpha(75);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);

        // Five lines split the band between the top and bottom margins into four equal gaps. The
        // first four are faint (alpha 75 of 255) and the last, the baseline, is opaque.
        float gap = (getHeight() - topMargin - bottomMargin) / 4;
        for (int i = 0; i < 5; i++) {
            float tempY = topMargin + i * gap;
            if (i == 4) {
                paint.setAlpha(255);
            }
            canvas.drawLine(sidePadding, tempY, getWidth() - sidePadding, tempY, paint);
        }

        if (weekData.size() == 0) {
            return;
        }

        int size = weekData.size();
        // getWidth() / size is integer division, so any remainder is dropped: 1000 px over 3
        // points gives 333 px columns. Each point sits in the middle of its column.
        float stepX = getWidth() / size;
        float x, y;

        curvePath.reset();

        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        paint.setTextSize(labelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < weekData.size(); i++) {
            WeekWeatherData d = weekData.get(i);

            x = i * stepX + stepX / 2;
            y = valueToY(d.getAqi(), min, multiple);

            canvas.drawCircle(x, y, pointRadius, paint);
            // The value label sits one label height above its point.
            canvas.drawText(String.valueOf((int) d.getAqi()), x, y - labelTextSize, paint);

            // Each date is centred in its column's slice of the bottom margin band.
            textBounds.set((int) (i * stepX), getHeight() - (int) bottomMargin, (int) (i * stepX + stepX), getHeight());
            drawAlignedText(d.getTime(), canvas, textBounds, paint, Paint.Align.CENTER);

            if (i == 0) {
                curvePath.moveTo(x, y);
            } else {
                curvePath.lineTo(x, y);
            }
        }

        paint.setTextSize(titleTextSize);
        textBounds.set((int) sidePadding, 0, getWidth(), (int) topMargin);
        // The title is left-aligned from sidePadding inside the top margin band.
        drawAlignedText("空气质量", canvas, textBounds, paint, Paint.Align.LEFT);

        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        // The line is stroked last, so it lies over the points, with a width of 3 px.
        canvas.drawPath(curvePath, paint);
    }

    private float valueToY(float value, float min, float mutiple) {
        // The minimum value sits one label height above the bottom margin, and each unit above it
        // moves up by mutiple pixels.
        return getHeight() - bottomMargin - labelTextSize - (value - min) * mutiple;
    }

    /**
     * The paint keeps alignMent afterwards; the value labels in onDraw's loop rely on it staying
     * CENTER between calls.
     */
    private static void drawAlignedText(String text, Canvas canvas, Rect bounds, Paint paint, Paint.Align alignMent) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        paint.setTextAlign(alignMent);
        float x;
        if (alignMent == Paint.Align.CENTER) {
            x = bounds.centerX();
        } else if (alignMent == Paint.Align.LEFT) {
            x = bounds.left;
        } else {
            x = bounds.right;
        }

        // Centres the font's full height, from top to bottom metric, in the box. Because top is
        // negative, subtracting it moves the baseline down. For a 40 px box with top -30 and
        // bottom 8, the baseline is (40 - 38) / 2 + 30 = 31 px below bounds.top.
        float y = bounds.top + (((bounds.bottom - bounds.top) - fontMetrics.bottom + fontMetrics.top) / 2) - fontMetrics.top;

        canvas.save();
        // Clipping keeps long text inside its box, and save and restore undo the clip for later
        // drawing.
        canvas.clipRect(bounds);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

}
