package com.ixbevo.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixbevo.weather.activities.FragmentTodayDetail;
import com.ixbevo.weather.data.W_24h;
import com.ixbevo.weather.data.WeekHourStatus;

import java.util.List;

/**
 * The hour strip of the week detail: one bar per hour of the shown value over the seven days, a
 * line at the selected hour and thin lines between days. Touching or dragging picks the hour.
 */
public class HourStatusView extends View {

	public enum SHOW_TYPE {AQI, HUM, TEMP, WIND}

	public interface OnHourChangeListener {
		void onHourChange(int hour, W_24h item);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnHourChangeListener listener;
	private List<W_24h> hours;
	private SHOW_TYPE showType = SHOW_TYPE.TEMP;
	private int selected = -1;

	public HourStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHourChangeListener(OnHourChangeListener listener) {
		this.listener = listener;
	}

	public void setData(WeekHourStatus status) {
		hours = status == null ? null : status.getW_24h();
		invalidate();
	}

	public SHOW_TYPE getShowType() {
		return showType;
	}

	/** The listener hears the selected hour again, so the dial of the new type shows it. */
	public void setShowType(SHOW_TYPE type) {
		showType = type;
		if (selected != -1) select(selected);
		invalidate();
	}

	/** Hours counted from the first hour of the data (yesterday 00:00). */
	public void setHour(float hour) {
		select((int) hour);
	}

	private void select(int index) {
		if (hours == null || hours.isEmpty()) return;
		selected = Math.max(0, Math.min(hours.size() - 1, index));
		invalidate();
		if (listener != null) listener.onHourChange(selected, hours.get(selected));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (hours == null || hours.isEmpty() || getWidth() == 0) return false;
		getParent().requestDisallowInterceptTouchEvent(true);
		select((int) (event.getX() / getWidth() * hours.size()));
		return true;
	}

	private float value(W_24h item) {
		switch (showType) {
		case AQI:
			return item.getAqi();
		case HUM:
			return item.getHum();
		case WIND:
			return item.getWs();
		default:
			return item.getSt();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (hours == null || hours.isEmpty()) return;
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (W_24h item : hours) {
			min = Math.min(min, value(item));
			max = Math.max(max, value(item));
		}
		float range = max > min ? max - min : 1f;
		float w = (float) getWidth() / hours.size();
		float h = getHeight();
		for (int i = 0; i < hours.size(); i++) {
			W_24h item = hours.get(i);
			float top = h * 0.9f - (value(item) - min) / range * h * 0.7f;
			paint.setColor(showType == SHOW_TYPE.AQI ? FragmentTodayDetail.aqiColor(item.getAqi()) : 0xB3FFFFFF);
			canvas.drawRect(i * w, top, (i + 1) * w, h, paint);
			if (i % 24 == 0) {
				paint.setColor(0x4CFFFFFF);
				canvas.drawRect(i * w, 0, i * w + 1, h, paint);
			}
		}
		if (selected != -1) {
			paint.setColor(Color.WHITE);
			canvas.drawRect(selected * w, 0, selected * w + Math.max(2f, w), h, paint);
		}
	}
}
