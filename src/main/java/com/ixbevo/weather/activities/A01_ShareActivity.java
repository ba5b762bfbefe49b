/*
 * Composes a shareable picture: the photo at the "picturePath" extra is shown in a GPUImageView,
 * with a horizontal list of four filter names below it. The cached Mlog temperature, comment
 * lines, city and today's date are laid over the photo. The static colorMode on
 * A01_CustomCameraActivity selects white or black text and matching icon variants; the color
 * button toggles it and rebinds everything. The camera button plays hide animations and starts
 * ShareHelper, and captureShareBitmap merges the filtered photo with the overlay layout.
 */
package com.ixbevo.weather.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevo.weather.BaseActivity;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.adapter.HorizontalListAdapter;
import com.ixbevo.weather.util.CommonUtils;
import com.ixbevo.weather.util.ShareHelper;
import com.ixbevo.weather.util.ShareHelper.ShareCallback;
import com.ixbevo.weather.util.WeatherIconResolver;
import com.ixbevo.weather.data.HomeText;
import com.ixbevo.weather.view.HorizontalListView;
import com.qb.ad.sdk.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class A01_ShareActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Read from the "areaid" extra; a missing extra becomes "".
	 */
	String areaId = "";
	String picturePath = "";

	TextView tempText, comment0Text, comment1Text, comment2Text, dateCityText;
	ImageView weatherIcon;

	GPUImageView backgroundImage;
	ImageButton colorSwitchButton;
	View frameLayout;

	private HorizontalListView filterList;
	HorizontalListAdapter filterAdapter;

	private ShareHelper shareHelper;
	/**
	 * These names, with the photo path, feed the filter adapter, and taps on the list go to
	 * FilterItemClickListener.
	 */
	private String[] filterNames = { "原图", "多云", "雨天","沙尘" };
	private ShareCallback shareCallback = new ShareHelperCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.a01_camera_share);

		areaId = getIntent().getStringExtra("areaid");
		if (areaId == null)
			areaId = "";

		picturePath = getIntent().getStringExtra("picturePath");

		if (picturePath == null)
			picturePath = "";

		// The adapter must exist before bindViews, which attaches it to the list.
		filterAdapter = new HorizontalListAdapter(getLayoutInflater(),
				filterNames, picturePath);

		bindViews();
		bindWeatherInfo();
		shareHelper = new ShareHelper(A01_ShareActivity.this, shareCallback,
				false);

	}

	@Override
	protected void onStart() {
		shareHelper.onStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		shareHelper.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		shareHelper.onDestroy();
		super.onDestroy();
	}

	private void bindViews() {
		tempText = (TextView) findViewById(R.id.text_temp);
		Typeface face = Typeface.createFromAsset(getAssets(), "numbers_mac.ttf");
		tempText.setTypeface(face);

		comment0Text = (TextView) findViewById(R.id.text_comment_0);
		comment1Text = (TextView) findViewById(R.id.text_comment_1);
		comment2Text = (TextView) findViewById(R.id.text_comment_2);
		dateCityText = (TextView) findViewById(R.id.text_date_city);
		weatherIcon = (ImageView) findViewById(R.id.img_weather);

		findViewById(R.id.camera_btn).setOnClickListener(this);

		backgroundImage = (GPUImageView) findViewById(R.id.img_bg);

		colorSwitchButton = (ImageButton) findViewById(R.id.button_change_color);
		colorSwitchButton.setOnClickListener(this);

		filterList = (HorizontalListView) findViewById(R.id.hlist);
		filterList.setAdapter(filterAdapter);

		frameLayout = findViewById(R.id.layout_frame);

		filterList.setOnItemClickListener(new FilterItemClickListener(this));

		// The photo is loaded into the GPUImageView, and the filters act on it there.
		File file = new File(picturePath);
		backgroundImage.setImage(file);

	}

	/**
	 * 根据背景来确定文字的颜色和天气的风格
	 */
	private void applyWeatherColors() {
		// Mode 0 gives white text with "w" icons; any other value gives black text with "b" icons.
		// A resolver result of zero or less falls back to weather00.
		int textColor = Color.WHITE;
		// Without current weather there is no code, and weather00 is shown.
		String wcode = Mlog.currentWeather == null ? null : Mlog.currentWeather.getWcode();
		int iconId;
		if (A01_CustomCameraActivity.colorMode == 0) {
			textColor = Color.WHITE;
			iconId = WeatherIconResolver
					.getIconResId(A01_ShareActivity.this, wcode, "w");
		} else {
			textColor = Color.BLACK;
			iconId = WeatherIconResolver
					.getIconResId(A01_ShareActivity.this, wcode, "b");
		}

		if (iconId <= 0) {
			iconId = com.ixbevo.weather.R.drawable.weather00;
		}

		weatherIcon.setImageResource(iconId);

		tempText.setTextColor(textColor);
		comment0Text.setTextColor(textColor);
		comment1Text.setTextColor(textColor);
		comment2Text.setTextColor(textColor);
		dateCityText
				.setTextColor(A01_CustomCameraActivity.colorMode == 0 ? 0x3c_ff_ff_ff
						: 0x3c_00_00_00);
	}

	private void bindWeatherInfo() {
		if (A01_CustomCameraActivity.colorMode == 0) {
			// The switch button image reflects the current mode, so this runs again after each
			// toggle.
			colorSwitchButton.setImageResource(R.drawable.photo_switch_button);
		} else {
			colorSwitchButton
					.setImageResource(R.drawable.photo_switch_button_p);
		}

		if (Mlog.currentWeather != null) {
			// The temperature is truncated to an int, as on the front screen. The weather00 icon
			// set here is replaced by applyWeatherColors at the end of this method.
			float temperatureF = Float.valueOf(Mlog.currentWeather.getTemp());

			tempText.setText((int) temperatureF + "*");

			weatherIcon.setImageResource(com.ixbevo.weather.R.drawable.weather00);

		}

		// A missing city leaves only the date on the date line.
		String city = Mlog.cityName;
		if (TextUtils.isEmpty(city)) {
			city = "";
			Log.i("", "NULL CITY");
		}

		// The pattern gives a four-digit year and an unpadded month and day, separated by slashes.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d", Locale.CHINA);

		dateCityText.setText(format.format(new Date()) + "  " + city);

		ArrayList<HomeText> homeTexts = Mlog.homeTexts;
		if (homeTexts != null) {
			// Sizes 1 to 3 fill that many comment lines; longer lists fill only the first three.
			switch (homeTexts.size()) {
			case 0:
				break;
			case 1:
				CommonUtils.setHomeText(comment0Text, homeTexts.get(0));
				break;
			case 2:
				CommonUtils.setHomeText(comment0Text, homeTexts.get(0));
				CommonUtils.setHomeText(comment1Text, homeTexts.get(1));
				break;
			case 3:
				CommonUtils.setHomeText(comment0Text, homeTexts.get(0));
				CommonUtils.setHomeText(comment1Text, homeTexts.get(1));
				CommonUtils.setHomeText(comment2Text, homeTexts.get(2));
				break;
			default:
				if (homeTexts.size() > 3) {
					CommonUtils.setHomeText(comment0Text, homeTexts.get(0));
					CommonUtils.setHomeText(comment1Text, homeTexts.get(1));
					CommonUtils.setHomeText(comment2Text, homeTexts.get(2));

				} else {
					if (homeTexts.size() > 0) {
						CommonUtils.setHomeText(comment0Text, homeTexts.get(0));
					}
				}

			}
		}

		applyWeatherColors();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_btn:
			finish();
			break;
		case R.id.button_change_color:
			// The mode alternates (0+1)%2 = 1 and (1+1)%2 = 0; it is static, so the choice carries
			// over to other screens that read it.
			A01_CustomCameraActivity.colorMode = (A01_CustomCameraActivity.colorMode + 1) % 2;
			bindWeatherInfo();
			break;
		case R.id.camera_btn:
			findViewById(R.id.home_btn).startAnimation(
					AnimationUtils.loadAnimation(A01_ShareActivity.this,
							R.anim.hide));
			findViewById(R.id.camera_btn).startAnimation(
					AnimationUtils.loadAnimation(A01_ShareActivity.this,
							R.anim.hide));
			// Both buttons play the hide animation before sharing starts.
			shareHelper.share();
			break;
		}
	}

	final Bitmap captureShareBitmap() {

		Bitmap bitmap = null;
		Canvas canvas = null;
		try {
			// The capture holds the filtered photo, and the canvas draws the overlay onto that
			// same bitmap.
			bitmap = backgroundImage.capture();
			canvas = new Canvas(bitmap);
		} catch (final InterruptedException e) {
			Log.e("", e.toString());
		}

		// If the capture was interrupted there is no canvas, and the result is only the overlay
		// layout's drawing cache, without the photo.
		if (canvas == null) {
			frameLayout.buildDrawingCache();
			bitmap = frameLayout.getDrawingCache();
		} else {
			frameLayout.buildDrawingCache();
			// The overlay is drawn at the origin, so the layout and the photo line up from their
			// top-left corners.
			canvas.drawBitmap(frameLayout.getDrawingCache(), 0, 0, new Paint());

		}

		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareHelper.onActivityResult(requestCode, resultCode, data);
	}
}
