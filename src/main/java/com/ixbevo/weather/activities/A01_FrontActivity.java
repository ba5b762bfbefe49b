/*
 * Shows the current weather and keeps the device location in step with it. On create, the screen
 * shows the cached Mlog weather, or the located-city label when nothing is cached. It starts the
 * location client when no city name or no cached weather exists. LocationReceiver stores each
 * usable fix in GLOBAL_DATA; the first one may call refreshWeather and then stops the client.
 * loadWeatherData sends at most one request per minute unless it is forced, and hands the reply to
 * WeatherResponseListener and WeatherErrorListener. showWeatherData fills the temperature, comment
 * lines and icon, loads the background picture when needed and slides the views in; tapping the
 * content slides them out.
 */
package com.ixbevo.weather.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixbevo.weather.BaseActivity;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.util.CityPrefixProvider;
import com.ixbevo.weather.util.CommonUtils;
import com.ixbevo.weather.util.RequestManager;
import com.ixbevo.weather.util.ShareHelper;
import com.ixbevo.weather.util.ShareHelper.ShareCallback;
import com.ixbevo.weather.util.WeatherIconResolver;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.data.GLOBAL_DATA;
import com.ixbevo.weather.data.HomeText;
import com.ixbevo.weather.service.LocationReportService;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qb.ad.sdk.R;

import java.util.ArrayList;

/**
 * Front screen for the current weather. It shows Mlog.currentWeather when one is cached, and
 * starts a location fix while Mlog.cityName is empty or no weather is cached.
 */
public class A01_FrontActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "A01_FrontActivity";

	/**
	 * Gates only the Log calls wrapped in if (debugLog); the background URL and dismissLoading
	 * errors are logged regardless of it.
	 */
	boolean debugLog = false;

	private LocationClient locationClient;
	private LocationClientOption locationOption;
	public LocationReceiver locationListener;

	// Loading
	private ProgressDialog loadingDialog = null;

	CurrentWeather currentWeather;
	ArrayList<HomeText> homeTexts;

	TextView tempText, comment0Text, comment1Text, comment2Text;
	private TextView locationText;

	View bottomArea, contentLayout, shareButton;
	TextView locLeftText;
	ImageView weatherIcon;

	private RequestManager requestManager;
	private ShareHelper shareHelper;

	/**
	 * True until the first fix with a position arrives; while true, onStart restarts the location
	 * client and the receiver may trigger a weather refresh.
	 */
	private boolean autoLocate = true;

	private ShareCallback shareCallback = new ShareCallbackImpl(this);

	/**
	 * Static, so it outlives this instance; when set, onResume forces a reload past the one-minute
	 * throttle, and onDestroy clears it.
	 */
	public static boolean needReload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		setContentView(R.layout.a01_front);
		requestManager = RequestManager.getInstance(this);

		bindViews();

		// Reusing the cached weather lets the screen show data at once without waiting for a fix
		// or a request.
		if (Mlog.currentWeather != null)// 已经定位刷新过了
		{
			currentWeather = Mlog.currentWeather;
			homeTexts = Mlog.homeTexts;
			showWeatherData();

		} else {
			updateLocationText(false);
		}

		// Must be created inside onCreate because onStart, which always follows, calls
		// shareHelper.onStart() without a null check.
		shareHelper = new ShareHelper(A01_FrontActivity.this, shareCallback,
				false);

		// 定位城市
		if (TextUtils.isEmpty(Mlog.cityName) || Mlog.currentWeather == null)
			startLocation();
	}

	/**
	 * 开始定位操作
	 */
	private void startLocation() {
		// A new client and receiver are built on each call; the receiver is registered before
		// start() so it receives the first fix.
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new LocationReceiver();
		locationClient.registerLocationListener(locationListener);

		locationOption = new LocationClientOption();
		locationOption.setOpenGps(true); // 打开gps
		locationOption.setCoorType("bd09ll"); // 设置坐标类型
		// At 5000 ms, fixes keep arriving every five seconds until the receiver stops the client
		// after the first fix with a position.
		locationOption.setScanSpan(5000); // 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
		locationOption.setIsNeedAddress(true);
		locationClient.setLocOption(locationOption);
		locationClient.start();

	}

	private void bindViews() {
		tempText = (TextView) findViewById(R.id.text_temp);
		Typeface face = Typeface.createFromAsset(getAssets(), "numbers_mac.ttf");
		tempText.setTypeface(face);

		comment0Text = (TextView) findViewById(R.id.text_comment_0);
		comment1Text = (TextView) findViewById(R.id.text_comment_1);
		comment2Text = (TextView) findViewById(R.id.text_comment_2);
		weatherIcon = (ImageView) findViewById(R.id.img_weather);
		bottomArea = findViewById(R.id.bottomarea);
		contentLayout = findViewById(R.id.layout_content);
		contentLayout.setOnClickListener(this);
		locLeftText = (TextView) findViewById(R.id.loc_left);

		locationText = (TextView) findViewById(R.id.loc);

		shareButton = (View) findViewById(R.id.header_share);
		shareButton.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The true argument forces a network request but does not open the loading dialog; only
		// refreshWeather does that.
		if (needReload) {
			loadWeatherData(true);// 重新提交数据
		}
	}

	/**
	 * 刷新数据前的必要检查，必要显示菊花
	 */
	private void refreshWeather() {
		// The force flag is true only when nothing is cached, so a first load ignores
		// lastLoadTime; offline, only a message is shown and nothing retries.
		if (CommonUtils.isNetworkConnected(this)) {
			boolean currentWeatherEmtpy = Mlog.currentWeather == null;
			showLoading();
			loadWeatherData(currentWeatherEmtpy);
		} else {
			showMessage(getString(R.string.network_not_connected));
		}
	}

	/**
	 * True shows the left label with the fixed credit text; false hides it and shows the city
	 * prefix plus the located city from GLOBAL_DATA.
	 */
	void updateLocationText(boolean isStartingLoading) {
		if (isStartingLoading) {
			locLeftText.setVisibility(View.VISIBLE);
			locationText.setText("©Skylark");
		} else {
			locLeftText.setVisibility(View.GONE);
			locationText.setText(CityPrefixProvider.getPrefix()
					+ GLOBAL_DATA.getInstance(A01_FrontActivity.this)
							.getLocatedCity());

		}
	}

	/**
	 * 展示更新的数据
	 */
	final void showWeatherData() {

		if (currentWeather == null) {
			if (debugLog)
				Log.v(TAG, "get null data");

		} else {
			String tempStr = currentWeather.getTemp();
			if (!TextUtils.isEmpty(tempStr)) {
				// The value is truncated toward zero by the int cast: "23.7" shows as 23 and
				// "-2.5" as -2.
				float temp = Float.valueOf(tempStr);
				tempText.setText((int) temp + "*");
			}
			if (homeTexts != null) {
				// Each item fills one comment line in order: sizes 1 to 3 fill that many lines,
				// and longer lists fill only the first three. Lines without an item keep their
				// earlier text.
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

			comment0Text.setTextColor(Color.WHITE);
			comment1Text.setTextColor(Color.WHITE);
			comment2Text.setTextColor(Color.WHITE);

			showWeatherIcon();

			// The background URL is loaded only when it contains "http". In that branch the
			// location text is updated when the picture arrives or fails (ImageLoadListener).
			if (TextUtils.isEmpty(currentWeather.getBg())
					|| !currentWeather.getBg().contains("http")) {
				// Without a usable URL the label is set now; otherwise ImageLoadListener handles
				// it once the picture arrives or fails.
				updateLocationText(false);
			} else {
				Log.v(TAG, "url:" + currentWeather.getBg());
				// The picture is requested at the screen's pixel size, so the loader can scale it
				// to fit the display.
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				requestManager.getImageLoader().get(currentWeather.getBg(),
						new ImageLoadListener(this), metrics.widthPixels,
						metrics.heightPixels);
			}

			animateIn();

		}

	}

	private void showWeatherIcon() {
		// The "00" code covers a null weather; the "w" suffix picks the icon set used with white
		// text. The background is always bg_1_03, whatever the code.
		String wcode = currentWeather == null ? "00" : currentWeather
				.getWcode();
		int iconId = WeatherIconResolver.getIconResId(A01_FrontActivity.this, wcode, "w");
		contentLayout.setBackgroundResource(com.ixbevo.weather.R.drawable.bg_1_03);
		weatherIcon.setImageResource(iconId);

	}

	/**
	 * 滑入动画
	 */
	private void animateIn() {
		AnimatorSet animatorSet = new AnimatorSet();
		// The screen width is used as the start offset for all three views: the temperature comes
		// from the right, the icon from the left and the bottom area from below. All run together
		// for 1000 ms.
		int width = getResources().getDisplayMetrics().widthPixels;

		ObjectAnimator animatorX = ObjectAnimator.ofFloat(tempText, "translationX", width, 0);

		ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(weatherIcon, "translationX", -width, 0);

		ObjectAnimator animatorY = ObjectAnimator.ofFloat(bottomArea, "translationY", width, 0);

		animatorX.setDuration(1000L);
		animatorX2.setDuration(1000L);
		animatorY.setDuration(1000L);

		animatorSet.playTogether(animatorX, animatorX2, animatorY);
		animatorSet.start();
	}

	/**
	 * 滑出动画
	 */
	private void animateOut() {
		AnimatorSet animatorSet = new AnimatorSet();
		int width = getResources().getDisplayMetrics().widthPixels;

		// This mirrors animateIn: each view moves from its rest position out by one screen width.
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(tempText, "translationX", 0, width);

		ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(weatherIcon, "translationX", 0, -width);

		ObjectAnimator animatorY = ObjectAnimator.ofFloat(bottomArea, "translationY", 0, width);

		animatorX.setDuration(1000L);
		animatorX2.setDuration(1000L);
		animatorY.setDuration(1000L);

		animatorSet.playTogether(animatorX, animatorX2, animatorY);
		animatorSet.start();

		// AnimationEndListener receives the set's end events, so whatever it does happens after
		// the views have slid out.
		animatorSet.addListener(new AnimationEndListener(this));
	}

	/**
	 * 关闭窗口时候执行的动画
	 */
	private void playExitAnimation() {
		animateOut();
	}

	final Bitmap captureContentBitmap() {
		// The share button is hidden only while the view is captured, so it does not appear in the
		// shared image.
		shareButton.setVisibility(View.INVISIBLE);
		Bitmap b = ShareHelper.captureView(contentLayout);
		shareButton.setVisibility(View.VISIBLE);
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result forwarding lets flows started by shareHelper.share() receive their results.
		shareHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_content:
			playExitAnimation();
			break;
		case R.id.header_share:

			v.startAnimation(AnimationUtils.loadAnimation(A01_FrontActivity.this, R.anim.hide));
			shareHelper.share();
			break;
		}
	}

	@Override
	protected void onStart() {
		// shareHelper.onStart() is paired with the onStop and onDestroy calls below.
		shareHelper.onStart();
		// onStop stopped the client; it scans again until the first fix has arrived.
		if (locationClient != null && autoLocate)
			locationClient.start();
		super.onStart();
	}

	@Override
	protected void onStop() {
		// The client stops in the background; autoLocate is kept, so onStart resumes scanning only
		// if no fix has arrived yet.
		dismissLoading();
		shareHelper.onStop();
		if (locationClient != null)
			locationClient.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		shareHelper.onDestroy();
		needReload = false;
		super.onDestroy();
	}

	/**
	 * 结束动画
	 */
	final void dismissLoading() {
		// loadingDialog stays null until showLoading first runs, so an early call, such as from
		// onStop before any load, throws; the error is only logged.
		try {
			loadingDialog.dismiss();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 显示loading动画
	 */
	private void showLoading() {
		// The dialog is created once and reused for later loads.
		if (null == loadingDialog) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setMessage("加载中...");
		}
		loadingDialog.show();
	}

	private void loadWeatherData(final boolean showLoading) {

		if (debugLog)
			Log.v(TAG, "LOAD data");

		// 一分钟内已加载过且有数据时，直接使用已有数据
		if (showLoading
				|| 0 == Mlog.lastLoadTime
				|| System.currentTimeMillis() - Mlog.lastLoadTime >= 60000L
				|| Mlog.currentWeather == null)
		{
			// The timestamp is set before the request goes out, so calls within the next minute
			// are throttled even if this request fails.
			Mlog.lastLoadTime = System.currentTimeMillis();

			double lng = GLOBAL_DATA.getInstance(this).getLng();
			double lat = GLOBAL_DATA.getInstance(this).getLat();
			// A selected city overrides the located coordinates; its lat and lng strings must
			// parse as doubles.
			if (Mlog.selectedCity != null) {
				lat = Double.parseDouble(Mlog.selectedCity.getLat());
				lng = Double.parseDouble(Mlog.selectedCity.getLng());
			}

			// Coordinates become strings through concatenation, and the URL builder receives
			// longitude first.
			String url = WeatherUrlBuilder.getInstance().buildWeatherUrl(lng + "", lat + "");
			if (debugLog)
				Log.e(TAG, "url:" + url);

			JsonObjectRequest request = new JsonObjectRequest(url, null,
					new WeatherResponseListener(this),
					new WeatherErrorListener(this));

			requestManager.getRequestQueue().add(request);
		} else {
			if (debugLog)
				Log.v(TAG, "短时间内部重复刷新数据");

			// The cache fills an empty field, and the dialog that refreshWeather may have opened
			// is closed here because no response listener will run.
			if (currentWeather == null && Mlog.currentWeather != null)
				currentWeather = Mlog.currentWeather;
			showWeatherData();
			dismissLoading();
		}
	}

	/**
	 * Receives fixes from the location client. Every successful fix overwrites the stored lat/lng;
	 * city and address are stored only when a district is present.
	 */
	public final class LocationReceiver implements BDLocationListener {

		@Override
		public final void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append(location.getDirection());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());

				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}

			// A failed fix (an error type) has no position: nothing is stored and the client keeps
			// scanning.
			if (!LocationReportService.hasPosition(location))
				return;

			// Latitude and longitude are stored as strings on every fix that has a position, even
			// when the district is missing.
			GLOBAL_DATA data = GLOBAL_DATA
					.getInstance(getApplicationContext());
			data.setLat(location.getLatitude() + "");
			data.setLng(location.getLongitude() + "");

			if (location.getDistrict() != null
					&& !TextUtils.isEmpty(location.getDistrict())) {
				data.setCity(location.getCity());
				data.setAddr(location.getAddrStr());

			}

			// Only an empty city name is filled, so later fixes never replace it.
			if (TextUtils.isEmpty(Mlog.cityName))
				Mlog.cityName = location.getCity();

			// The first fix with a position refreshes the weather only when nothing is cached. It
			// then clears autoLocate and stops the client, so onStart no longer restarts it.
			if (autoLocate) {
				if (Mlog.currentWeather == null)// 首次定位，没有获取过，刷新
					refreshWeather();
				autoLocate = false;
				locationClient.stop();
			}

		}
	}

}
