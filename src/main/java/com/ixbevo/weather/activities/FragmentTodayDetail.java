/*
 * Shows the current conditions card (temperature, description, color-coded AQI, wind, sunrise and
 * sunset, and home texts) from the shared Mlog data. The fragment is on the Otto bus from
 * onCreateView until onDestroyView: a LocationEvent queues a Volley request for today's weather,
 * and a DayTimeEvent fills the sun times. updateContent runs once the view exists and can run
 * again whenever the data is current. A swipe calls toggleDetail, which cross-fades the weather
 * block against the comment block through a single AnimatorSet and, when showing, schedules
 * hideTask to switch back. The animator field and the posted hideTask are the shared state that
 * toggleDetail, animateDetail and onDestroyView each cancel before going on.
 */
package com.ixbevo.weather.activities;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.adapter.ViewFinder;
import com.ixbevo.weather.event.DayTimeEvent;
import com.ixbevo.weather.event.LocationEvent;
import com.ixbevo.weather.util.RequestManager;
import com.ixbevo.weather.util.SwipeTouchListener;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.data.HomeText;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.qb.ad.sdk.R;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

public class FragmentTodayDetail extends Fragment {
	
	/**
	 * The one running cross-fade; any new toggle or view teardown cancels it first, so two fades
	 * never fight over alpha values.
	 */
	AnimatorSet	animator;
	
	boolean	expanded = false;

	boolean debug = false;
	
	/**
	 * Posted on the root view to hide the detail again; every toggle and onDestroyView remove it
	 * first, so only one is ever pending.
	 */
	Runnable hideTask = new TodayDetailHideTask(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_today_detail, container, false);
		Mlog.getBus().register(this);

		//font style
		TextView tempView = (TextView) ViewFinder.find(rootView, R.id.temp);
		TextView tempUnitView = (TextView) ViewFinder.find(rootView, R.id.temp_unit);
		TextView tempSignView = (TextView) ViewFinder.find(rootView, R.id.temp_sign);
		// Loads the typeface from an asset file and gives it to the number, its unit and the minus
		// sign.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "numbers_mac.ttf");
		tempView.setTypeface(font);
		tempUnitView.setTypeface(font);
		tempSignView.setTypeface(font);

		rootView.setOnTouchListener(new SwipeTouchListener(rootView, new TodayDetailToggleListener(this, rootView)));
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getView() is set from here on, so weather already loaded is shown at once.
		updateContent();
	}
	
	final void updateContent() {
		// Does nothing until both the shared weather and the view exist, so calling it early is
		// harmless.
		if (Mlog.currentWeather != null && getView() != null) {
			CurrentWeather weather = Mlog.currentWeather;
			View view = getView();

			TextView leftTemp = (TextView) ViewFinder.find(view, R.id.temp);
			TextView desc = (TextView) ViewFinder.find(view, R.id.weather_desc);
			TextView aqi = (TextView) ViewFinder.find(view, R.id.weather_aqi);
			TextView aqiTip = (TextView) ViewFinder.find(view, R.id.weather_aqi_tip);
			TextView windView = (TextView) ViewFinder.find(view, R.id.weather_wind);
			ImageView justifyBtn = (ImageView) ViewFinder.find(view, R.id.weather_justify);

			// Blank temperature counts as 0; a non-numeric string would throw from Float.valueOf.
			// The sign is split off: "-3.7" gives -3.7, the text shows 3 from the truncated
			// absolute value, and the separate minus sign is made visible.
			float tempValue = TextUtils.isEmpty(weather.getTemp())? 0 : Float.valueOf(weather.getTemp());
			leftTemp.setText(String.valueOf(Math.abs((int)tempValue)));
			ViewFinder.find(view, R.id.temp_sign).setVisibility(tempValue<0?View.VISIBLE:View.GONE);
			
			desc.setText(weather.getWcn());

			String aqiString = weather.getAqi();
			aqi.setText(aqiString);
			
			// Blank AQI counts as 0 and so gets the lowest color band.
			float aqi_value = TextUtils.isEmpty(aqiString)? 0 : Float.valueOf(aqiString);
			Drawable background = createBackground(aqiColor(aqi_value));
			aqi.setBackgroundDrawable(background);
	
			aqiTip.setText(aqiTip(weather.getTip_aqi()));
			
			// trim is called on the wind direction, so that value must not be null here.
			windView.setText("  " + weather.getWdirDesc().trim() + "  " + weather.getWind());
			justifyBtn.setOnClickListener(new TodayDetailReportListener(this));
			
			
			// Joins the home texts with newlines, none before the first or after the last; with no
			// texts the comment view keeps its previous content.
			if(Mlog.homeTexts!=null && Mlog.homeTexts.size()!=0){
				StringBuilder builder = new StringBuilder();
				for (HomeText text : Mlog.homeTexts) {
					if(builder.length()>0) builder.append("\n");
					builder.append(text.getText());
				}
				((TextView)ViewFinder.find(view, R.id.comment_text)).setText(builder);
			}
			
		}
	}

	/**
	 * Maps AQI to a color band with each upper bound exclusive: below 50, 100, 150, 200 and 300,
	 * with everything from 300 up in the last band, e.g. 120 falls in the third band and exactly
	 * 50 in the second.
	 */
	public static int aqiColor(float aqi) {
		if (aqi < 50f) {
			return 0xFF8FD100;
		} else if (aqi < 100f) {
			return 0xFFFDC543;
		} else if (aqi < 150f) {
			return 0xFFFB8045;
		} else if (aqi < 200f) {
			return 0xFFE8473F;
		} else if (aqi < 300f) {
			return 0xFFD20553;
		} else {
			return 0xFF792349;
		}
	}
	private Drawable createBackground(int color){
		GradientDrawable background = new GradientDrawable();
		// Corner radius of 2 dp turned into pixels with the screen density.
		background.setCornerRadius(2 * getResources().getDisplayMetrics().density);
		background.setColor(color);
		return background;
	}
	
	
	public final void setLocateState(int validate){
		View view = getView();
		if(view==null)return;

		ImageView justifyBtn = (ImageView) ViewFinder.find(view, R.id.weather_justify);
			// Only the value 2 shows the button and makes it clickable; any other value hides it.
			if(2==validate){
				justifyBtn.setVisibility(View.VISIBLE);
				justifyBtn.setClickable(true);
			}else{
				justifyBtn.setVisibility(View.GONE);
			}
	}

	private static String aqiTip(String tip) {
		if ("优".equals(tip)) {
			return "  空气清新";
		} else if ("良".equals(tip)) {
			return "  空气良好";
		} else {
			// Tips other than the two mapped ones are shown as is, with the same two-space lead as
			// the mapped phrases.
			return "  " + tip;
		}
	}


	@Override
	public void onDestroyView() {
		// The animation and the hide task are stopped before the view goes away, so neither
		// touches a torn-down view afterward.
		if(animator != null && animator.isRunning()){
			animator.cancel();
		}
		if(getView()!=null){
			getView().removeCallbacks(hideTask);
		}
		Mlog.getBus().unregister(this);
		super.onDestroyView();
	}

	@com.squareup.otto.Subscribe
	public void onRefresh(LocationEvent event) {
		loadWeather(event.getLatitude(), event.getLongitude());
	}
	
	@com.squareup.otto.Subscribe
	public void onGetDayTime(DayTimeEvent event) {
		int[] times= event.times;
		// Expects exactly four values, read as sunrise hour and minute, then sunset hour and
		// minute; any other length leaves the labels untouched.
		if(times!=null && times.length==4){
			TextView riseTime = (TextView) ViewFinder.find(getView(), R.id.sunrise_time);
			TextView setTime = (TextView) ViewFinder.find(getView(), R.id.sunset_time);
			String riseString = "日出   " + twoDigits(times[0]) + ":" + twoDigits(times[1]);
			String setString = twoDigits(times[2]) + ":" + twoDigits(times[3])+"   日落";
			riseTime.setText(riseString);
			setTime.setText(setString);
		}
	}

	/**
	 * Pads single-digit values, e.g. 7 becomes "07" and 12 stays "12".
	 */
	private static String twoDigits(int val) {
		if (val < 10) {
			return "0" + val;
		} else {
			return String.valueOf(val);
		}
	}


	private void loadWeather(double lat, double lng) {
		// A refresh may arrive after detaching; the request queue needs an activity context.
		if(getActivity()==null){
			return;
		}

		WeatherUrlBuilder.getInstance();
		// The builder takes longitude first, so the arguments are passed in reverse of this
		// method's order.
		String url = WeatherUrlBuilder.buildTodayUrl(lng, lat);

		JsonObjectRequest req = new JsonObjectRequest(url, null, new TodayWeatherLoadListener(this, url),
				new TodayDetailErrorListener(this));
		RequestManager.getInstance(getActivity()).getRequestQueue().add(req);
	}

	void toggleDetail(boolean show){
		if(getView()==null) return;

		View rootView = getView();
		ViewFinder.find(rootView, R.id.weather_content);
		ViewFinder.find(rootView, R.id.comment_content);
		
		// Clearing a pending hide first means a fresh show restarts the 4-second countdown instead
		// of being cut short by an older one.
		rootView.removeCallbacks(hideTask);
		
		if(animator != null && animator.isRunning()){
			animator.cancel();
		}	
		
		if(!show){
			animateDetail(false);
		}else{
			animateDetail(true);

			// Showing is temporary: hideTask runs 4000 ms later unless another toggle cancels it
			// first.
			rootView.postDelayed(hideTask, 4000);
		}
	}
	
	
	/**
	 * Walks the container tree and fades only leaf views; nested groups are entered recursively.
	 * Each leaf is set to the start alpha at once, so nothing flashes at its old alpha before the
	 * set starts. Each fade lasts 600 ms.
	 */
	private void addFadeAnimations(List<Animator> animations,
			ViewGroup container, float from, float to) {
		int N = container.getChildCount();
		for (int i=0; i<N; ++i) {
			View child = container.getChildAt(i);
			if (child instanceof ViewGroup) {
				addFadeAnimations(animations, (ViewGroup) child, from, to);
			} else {
				ViewHelper.setAlpha(child, from);
				ObjectAnimator animator = ObjectAnimator.ofFloat(child, "alpha", from, to);
				animator.setDuration(600L);
				animations.add(animator);
			}
		}
	}
	
	private void animateDetail(boolean show) {
		if(animator != null && animator.isRunning()){
			animator.cancel();
		}	
		
		View view = getView();
		ViewGroup weatherCon = (ViewGroup) ViewFinder.find(view, R.id.weather_content);
		ViewGroup commentCon = (ViewGroup) ViewFinder.find(view, R.id.comment_content);
		
		float topFrom;
		float topTo;
		float bottomFrom;
		float bottomTo;
		
		// Showing fades the weather block out (1 to 0) and the comment block in (0 to 1); hiding
		// does the reverse.
		if (show) {
			topFrom = 1;
			topTo = 0;
			bottomFrom = 0;
			bottomTo = 1;
		} else {
			topFrom = 0;
			topTo = 1;
			bottomFrom = 1;
			bottomTo = 0;
		}
		
		ArrayList<Animator> animations = new ArrayList<Animator>();
		addFadeAnimations(animations, weatherCon, topFrom, topTo);
		addFadeAnimations(animations, commentCon, bottomFrom, bottomTo);
		
		animator = new AnimatorSet();
		animator.setInterpolator(new LinearInterpolator());
		// All leaf fades run together, so the whole cross-fade takes 600 ms.
		animator.playTogether(animations);
		
		// Both blocks are made visible so both fades can be seen; the listener receives the
		// direction for handling once the animation ends.
		weatherCon.setVisibility(View.VISIBLE);
		commentCon.setVisibility(View.VISIBLE);
		animator.addListener(new TodayDetailToggleAnimationListener(this, show));
		animator.start();
	}
	
	
	

}
