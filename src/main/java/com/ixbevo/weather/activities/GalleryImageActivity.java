/*
 * Runs a one-time swipeable introduction: a ViewPager of slogan pages with a row of indicator dots
 * that ends in the main weather screen. The boolean "VERSION_CONTROL2" in the "userInfo"
 * preferences decides whether the intro shows at all. enterMain clears that flag, so once the user
 * taps start, or flings left on the last page, later launches skip the intro. Touches on the pager
 * are also fed to a GestureDetector for the fling check.
 */
package com.ixbevo.weather.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixbevo.weather.BaseActivity;
import com.ixbevo.weather.adapter.SloganPagerAdapter;
import com.ixbevo.weather.util.CommonUtils;
import com.qb.ad.sdk.R;

public class GalleryImageActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener{

	FrameLayout backgroundLayout;
	SloganPagerAdapter adapter;
	int pageIndex;
	int pageWidth;
	private ViewPager imagePager;
	/**
	 * Created with this activity as its listener, so the fling callback below receives the pager's
	 * touches through onTouch.
	 */
	GestureDetector gestureDetector = new GestureDetector(this);

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_image);
		prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// A missing key counts as true, so the intro shows on first run; once the flag is false,
		// the activity forwards straight to the main screen.
		if (!prefs.getBoolean("VERSION_CONTROL2", true)) {
			Intent intent = new Intent(this, WeatherMainActivity.class);
			startActivity(intent);
			finish();
			// Returning here keeps the rest of the setup from running on a finishing activity.
			return ;
		}
		initScreenWidth();
		backgroundLayout = (FrameLayout) findViewById(R.id.backgroundLayout);
		View startButton = findViewById(R.id.button_start);
		startButton.setOnClickListener(this);

		imagePager = (ViewPager) findViewById(R.id.image_pager);
		adapter = new SloganPagerAdapter(this);
		imagePager.setAdapter(adapter);
		final LinearLayout dots = (LinearLayout) findViewById(R.id.dots);
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView imageView = new ImageView(this);
			// Adds one dot per adapter page; only the page current at setup gets the active
			// drawable, and later changes are left to the page-change listener.
			imageView.setImageResource(i == imagePager.getCurrentItem() ? R.drawable.tuitional_carousel_active_btn : R.drawable.tuitional_carousel_btn);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = CommonUtils.dipToPx(this, 10f);
			dots.addView(imageView, layoutParams);
		}
		imagePager.addOnPageChangeListener(new GalleryPageChangeListener(this, dots, startButton));
		imagePager.setOnTouchListener(this);;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Passes back the detector's answer; because onDown returns false, the pager still handles
		// its own swiping.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	/*
	  @param e1 按下的屏幕坐标 
	  @param e2 抬起的屏幕坐标 
	  @param distanceX 水平滑动速度 
	  @param distanceY 垂直滑动速度
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Only a leftward fling of more than 120 pixels, measured from press to release, leaves
		// the intro, and only while pageIndex is 3.
		if (e1.getX() - e2.getX() > 120 && pageIndex == 3) {
			enterMain();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	private void initScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stores four screen widths in pixels; for example, a 1080-pixel-wide display gives 4320.
        pageWidth = dm.widthPixels * 4;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_start:
			enterMain();
			break;
		default:
			break;
		}
	}

	private void enterMain() {
		Intent intent = new Intent(this, WeatherMainActivity.class);
		startActivity(intent);
		finish();
		// The flag is written after the main screen is started; commit writes synchronously, so
		// the next launch reads false.
		prefsEditor.putBoolean("VERSION_CONTROL2", false);
		prefsEditor.commit();
	}
}
