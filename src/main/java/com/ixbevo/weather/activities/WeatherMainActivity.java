/*
 * Hosts the main weather screen and drives its refresh cycle: a pull-to-refresh or a position
 * change leads to requestWeatherData, which queues a Volley request, and to a LocationEvent posted
 * on the Otto bus from Mlog. Completion is signalled by DataRefreshedEvent on the bus, and
 * onRefreshFinished ends the spinner on the third such event. The activity also swaps the week
 * summary and week detail fragments into one container, sizes the page to the window once it is
 * laid out, shows warnings, and renders the whole page into a bitmap for sharing. The bus
 * subscription opened in onCreate is closed in onDestroy, along with the location listener and the
 * broadcast receiver.
 */
package com.ixbevo.weather.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.otto.Subscribe;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ixbevo.listener.LocationListenerHelper;
import com.ixbevo.weather.BaseActivity;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.adapter.ViewFinder;
import com.ixbevo.weather.anim.WeatherAnimView;
import com.ixbevo.weather.anim.WeatherBackgroundDrawable;
import com.ixbevo.weather.data.GLOBAL_DATA;
import com.ixbevo.weather.data.NowAlarm;
import com.ixbevo.weather.data.PoiInfo;
import com.ixbevo.weather.event.CurrentWeatherUpdatedEvent;
import com.ixbevo.weather.event.DataRefreshedEvent;
import com.ixbevo.weather.event.LocationEvent;
import com.ixbevo.weather.event.PositionChangedEvent;
import com.ixbevo.weather.event.ThemeChangeEvent;
import com.ixbevo.weather.event.WeekSelectEvent;
import com.ixbevo.weather.util.CommonUtils;
import com.ixbevo.weather.util.RequestManager;
import com.ixbevo.weather.util.ShareHelper;
import com.ixbevo.weather.utils.TimeUtils;
import com.ixbevo.weather.util.WeatherIconResolver;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.ixbevo.weather.view.DrawerView;
import com.qb.ad.sdk.R;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WeatherMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Share panel controller; this activity forwards onStart, onStop, onDestroy and
	 * onActivityResult to it, and Back hides it while it is showing.
	 */
	private ShareHelper stateController;

	/**
	 * Time of the last completed refresh cycle; stays -1 until onRefreshFinished sees its third
	 * event, and the guide auto-scroll in onChangeWeekType waits for it.
	 */
	long lastUpdateTime = -1;

	/**
	 * Static, so it outlives this instance; -1 means no fix yet, which makes the two-minute checks
	 * in onResume and updateLocationState treat location as stale. onDestroy resets it.
	 */
	public static long lastLocateTime = -1;

	private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION=100;

	/**
	 * Created on the first Back press and reused afterwards, paired with exitToastTime for the
	 * double-press exit.
	 */
	private Toast exitToast;
	private long exitToastTime;
	/**
	 * 上次切换星期视图的时间, 用于防止频繁切换
	 */
	long lastWeekChangeTime;

	/**
	 * Declared in the layout and found by id, while the two week fragments below are created in
	 * code and swapped into one container.
	 */
	private FragmentTodayDetail todayFragment;

	private FragmentWeekSummary weekSummaryFragment;
	private FragmentWeekDetail weekDetailFragment;

	/**
	 * Decides guide scroll targets; pickGuideStep returns -1 when no scroll is wanted.
	 */
	GuideOverlayManager scrollHelper;

	/**
	 * True while the week detail fragment is the one in the container; passed to pickGuideStep
	 * after refreshes.
	 */
	boolean weekDetailShown = false;

	View rootView;

	DrawerView drawerView;

	SlidingMenu slidingMenu;

	/**
	 * 缓存的位置变更事件
	 */
	private PositionChangedEvent pendingPosition;

	/**
	 * Set by onPositionChanged and never cleared here; onResume replays only while pendingPosition
	 * is also non-null, and it clears that.
	 */
	private boolean pendingPositionChange;

	private LocationListenerHelper locationListener;

	/**
	 * Number of DataRefreshedEvent posts since the last resetRefreshCount; the spinner stops once
	 * it reaches 3.
	 */
	private int refreshCount = 0;

	/**
	 * 显示的预警数据
	 */
	List<NowAlarm.WEntity> warningEntities;

	/**
	 * Registered in onCreate for two actions and unregistered in onDestroy.
	 */
	private BroadcastReceiver locationReceiver = new RefreshReceiver(this);

	/**
	 * 界面高度重定向
	 */
	private Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			adjustLayout();
		}
	};

	private ShareHelper.ShareCallback poiCallback = new MainShareCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mlog.getBus().register(this);
		setContentView(R.layout.activity_weather_main);
		requestLocationPermission();//先请求定位权限
		initViews();
		stateController = new ShareHelper(this, poiCallback, true);
		MobclickAgent.updateOnlineConfig(this);
		
		IntentFilter locationIntentFilter = new IntentFilter("LOCATION_REFRESH_ACTION");
		locationIntentFilter.addAction("ACTION_REFRESH");
		registerReceiver(locationReceiver, locationIntentFilter);

		// 注册推送服务
		registerPush();

		// 定位监听
		initLocationListener();
	}

	private void initLocationListener() {
		locationListener = new LocationListenerHelper(this);
		locationListener.start();

		locationListener.setListener(new LocationChangeCallback(this));
	}

	@Override
	protected void onStart() {
		stateController.onStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		stateController.onStop();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// 更新定位信息
		if (pendingPositionChange && pendingPosition != null) {
			// Subject to the 600 ms debounce in onChangeWeekType, so this reset is dropped if a
			// week change was accepted just before; the detail selection is reset regardless.
			onChangeWeekType(new WeekSelectEvent(0));
			weekDetailFragment.resetSelection();
			// Re-posts the cached coordinates once; clearing pendingPosition stops a replay on
			// later resumes until the next position change.
			Mlog.getBus().post(new LocationEvent(pendingPosition.getLat(), pendingPosition.getLng()));
			pendingPosition = null;
		}

		// 更新定位状态
		if ((System.currentTimeMillis() - lastLocateTime) < 120000L) {
			todayFragment.setLocateState(3);
			locationListener.setLocateEnabled(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		drawerView.destroyView();
		stateController.onDestroy();
		Mlog.getBus().unregister(this);
		// Resetting the static time lets the next instance start with locating enabled, since
		// updateLocationState then treats location as stale.
		lastLocateTime = -1;
		// Stopping the listener and unregistering the receiver share one try, so a failure in
		// either is ignored and super.onDestroy still runs; a failure in stop also skips the
		// unregister.
		try {
			locationListener.stop();
			unregisterReceiver(locationReceiver);
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		stateController.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 界面初始化
	 */
	private void initViews() {
		todayFragment = (FragmentTodayDetail) getSupportFragmentManager().findFragmentById(R.id.weather_today);
		weekSummaryFragment = new FragmentWeekSummary();
		weekDetailFragment = new FragmentWeekDetail();
		// 加载默认的Fragment
		onChangeWeekType(new WeekSelectEvent(0));

		rootView = findViewById(R.id.rootView);

		ViewFinder.find(rootView, R.id.title_drawer).setOnClickListener(this);
		ViewFinder.find(rootView, R.id.title_share).setOnClickListener(this);

		SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewFinder.find(rootView, R.id.refresh);
		refreshLayout.setColorSchemeColors(0xFF00B3A1, 0xFF071F3B, 0xFF7F7F7F);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLocation();
			}
		});

		drawerView = new DrawerView(this);
		slidingMenu = drawerView.initSlidingMenu();

		// 动态调整控件大小
		rootView.post(layoutRunnable);

		// Posted after layoutRunnable, so on the view's message queue it runs after the first
		// adjustLayout.
		rootView.post(new InitViewsRunnable(this));

		WeatherAnimView weatherAnimView = (WeatherAnimView) ViewFinder.find(rootView, R.id.weather_anim);

		scrollHelper = new GuideOverlayManager(this);
		NestedScrollView scrollView = (NestedScrollView) ViewFinder.find(rootView, R.id.scrollView);
		scrollView.setOnScrollChangeListener(new ScrollChangeListener(this, scrollView, weatherAnimView, refreshLayout));

		//预警
		ImageView warning = (ImageView) ViewFinder.find(rootView, R.id.weather_warning);
		warning.setOnClickListener(this);

		slidingMenu.setOnOpenedListener(new MenuStateListener(this, scrollView));
	}

	private void registerPush() {
		// 信鸽
		XGPushConfig.enableDebug(this, false);

		// 注册接口
		XGPushManager.registerPush(getApplicationContext(), new PushRegisterCallback(this));
	}

	/**
	 * 刷新操作，会刷新定位和其他界面
	 */
	final void refreshLocation() {

		// Drawer data is re-requested first; the coordinates below come from the drawer's selected
		// place, or from the global located position when no place is selected.
		drawerView.requestData();

		PoiInfo info = drawerView.getCurrentInfo();

		double lat = 0;
		double lng = 0;
		// 刷新界面，使用已有的数据
		try {
			if (info == null) {
				GLOBAL_DATA data = GLOBAL_DATA.getInstance(WeatherMainActivity.this);
				lat = data.getLat();
				lng = data.getLng();
			} else {
				lat = Double.valueOf(info.getLat());
				lng = Double.valueOf(info.getLng());
			}
			// Reset before the request is queued, so onRefreshFinished counts this cycle's events
			// from zero.
			resetRefreshCount();
			requestWeatherData();
			Mlog.getBus().post(new LocationEvent(lat, lng));
		} catch (Exception e) {
			// Reached when coordinates cannot be read, for example a PoiInfo whose lat is not
			// numeric, or when any call above throws; a broadcast limited to this package is sent
			// with the location-open action and the spinner stays on.
			Intent intent = new Intent("com.ixbevo.weather.ACTION_LOC_OPEN");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			showMessage("请稍等,未获取到位置信息");
			((SwipeRefreshLayout) ViewFinder.find(rootView, R.id.refresh)).setRefreshing(true);
		}
	}

	private void resetRefreshCount() {
		refreshCount = 0;
	}

	private void onRefreshFinished() {

		// Only the third and later events finish the cycle: the count is not reset here, so every
		// further event until resetRefreshCount repeats the time stamp, the spinner stop and the
		// guide scroll.
		if (++refreshCount >= 3) {
			lastUpdateTime = System.currentTimeMillis();
			((SwipeRefreshLayout) ViewFinder.find(rootView, R.id.refresh)).setRefreshing(false);
			NestedScrollView scrollView = (NestedScrollView) ViewFinder.find(rootView, R.id.scrollView);
			int scrollTo = scrollHelper.pickGuideStep(slidingMenu.isMenuShowing(), scrollView.getScrollY(), weekDetailShown);
			if (scrollTo != -1) {
				scrollView.smoothScrollTo(0, scrollTo);
			}
		}
	}

	/**
	 * 界面高度重定向
	 */
	final void adjustLayout() {
		// Runs from a posted runnable after layout, so getHeight returns measured sizes. Example:
		// a 1920 px window and a 150 px title give a content height of 1770 for both the today
		// view and the week container, and a spinner offset range of 150 to 300.
		int mTitleHeight = ViewFinder.find(rootView, R.id.title).getHeight();
		int mContentHeight = getWindow().getDecorView().getHeight() - mTitleHeight;

		// The fragment view may not exist yet; in that case only the week container is resized.
		if (todayFragment.getView() != null) {
			ViewGroup.LayoutParams params = todayFragment.getView().getLayoutParams();
			params.height = mContentHeight;
			todayFragment.getView().setLayoutParams(params);
		}

		SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewFinder.find(rootView, R.id.refresh);
		refreshLayout.setProgressViewOffset(false, mTitleHeight, mTitleHeight * 2);

		View container = ViewFinder.find(rootView, R.id.weather_week_container);
		ViewGroup.LayoutParams containerParams = container.getLayoutParams();
		containerParams.height = mContentHeight;
		container.setLayoutParams(containerParams);
		// Posts a follow-up that runs on a later turn of the view's queue, after this pass.
		rootView.post(new RelayoutRunnable(this));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.title_share: {

				ViewFinder.find(rootView, R.id.title_drawer)
						.startAnimation(AnimationUtils.loadAnimation(this, R.anim.hide));
				ViewFinder.find(rootView, R.id.title_share)
						.startAnimation(AnimationUtils.loadAnimation(this, R.anim.hide));

				stateController.share();
			}
			break;
			case R.id.title_drawer: {
				if (slidingMenu.isMenuShowing()) {
					slidingMenu.showContent();
				} else {
					slidingMenu.showMenu();
				}
			}
			break;
			case R.id.weather_warning: {
				Intent intent = new Intent(this, WarningActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.putExtra("PARAMS_WARNING_ENTITY",
						warningEntities.toArray(new NowAlarm.WEntity[1]));
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes whichever menu is open first, then the share panel, and only then counts
		// toward exiting.
		if (slidingMenu.isMenuShowing() || slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.showContent();
		} else {
			if (stateController.isShowing()) {
				stateController.hide();
			} else {
				if (exitToast == null) {
					exitToast = Toast.makeText(this, getString(R.string.again_exit), Toast.LENGTH_SHORT);
				}
				// A second press within the toast's 2 s (LENGTH_SHORT) exits.
				if (System.currentTimeMillis() - exitToastTime < 2000) {
					exitApp();
				} else {
					exitToast.show();
					exitToastTime = System.currentTimeMillis();
				}
			}
		}
	}

	@Subscribe
	public void onPositionChanged(PositionChangedEvent event) {

		// 更新界面，同时更新数据
		drawerView.updateData();
		drawerView.requestData();
		// Cached for onResume, which replays its coordinates once.
		pendingPosition = event;

		TextView titleCity = (TextView) ViewFinder.find(rootView, R.id.title_city);
		TextView titleLoc = (TextView) ViewFinder.find(rootView, R.id.title_location);
		TextView titleUpdateTime = (TextView) ViewFinder.find(rootView, R.id.title_time);
		titleCity.setText(event.getCity());
		titleLoc.setText(event.getAddress());
		// 时间同时更新
		Calendar calendar = Calendar.getInstance();
		// Shows the local clock as the time of the change.
		titleUpdateTime.setText(TimeUtils.formatClock(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));

		// 主动回到头部
		NestedScrollView mScrollView = (NestedScrollView) ViewFinder.find(rootView, R.id.scrollView);
		mScrollView.scrollTo(0, 0);

		// 恢复到一周概要
		onChangeWeekType(new WeekSelectEvent(0));
		weekDetailFragment.resetSelection();

		Mlog.getBus().post(new LocationEvent(event.getLat(), event.getLng()));
		pendingPositionChange = true;
		// The post and the request both happen now; onResume repeats the LocationEvent but not the
		// request.
		requestWeatherData();
	}

	/**
	 * 更新位置状态信息
	 */
	final void updateLocationState() {

		// Three locate states: 1 when any drawer entry other than position 0 is selected, 2 when
		// the last fix is over two minutes old or there was none (lastLocateTime -1), and 3 when
		// the fix is recent; active locating is switched on only in state 2.
		if (drawerView != null) {
			if (drawerView.selPosition != 0) {
				todayFragment.setLocateState(1);
				locationListener.setLocateEnabled(false);
			} else if ((System.currentTimeMillis() - lastLocateTime) > 120000L) {
				todayFragment.setLocateState(2);
				locationListener.setLocateEnabled(true);
			} else {
				todayFragment.setLocateState(3);
				locationListener.setLocateEnabled(false);
			}
		}
	}

	@Subscribe
	public void onChangeWeekType(WeekSelectEvent event) {

		// Debounce: a request within 600 ms of the last accepted one is dropped with no fragment
		// change. The first call from initViews passes because lastWeekChangeTime starts at 0.
		if ((System.currentTimeMillis() - lastWeekChangeTime) < 600) {
			return;
		}
		lastWeekChangeTime = System.currentTimeMillis();

		updateLocationState();

		Fragment fragment;
		// Type 1 shows week detail, optionally preselecting a day, and a day of -1 keeps the
		// current selection; any other type shows the summary.
		if (event.getType() == 1) {
			weekDetailShown = true;
			fragment = weekDetailFragment;
			if (event.getDay() != -1) {
				weekDetailFragment.selectDay(event.getDay());
			}
		} else {
			weekDetailShown = false;
			fragment = weekSummaryFragment;
		}
		// commitAllowingStateLoss lets the swap run even after onSaveInstanceState, at the cost of
		// the change not being kept if state is restored; bus events can arrive here while the
		// activity is stopped, since it stays registered until onDestroy.
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
				.replace(R.id.weather_week_container, fragment)
				.commitAllowingStateLoss();

		// Guide auto-scroll happens only after the detail view is chosen, the guide is showing and
		// at least one refresh cycle has completed. The scroll is posted, so it runs after this
		// call returns rather than during the fragment transaction.
		if (event.getType() == 1 && scrollHelper.isGuideShowing() && lastUpdateTime != -1) {
			boolean enable = true;
			// 自动滚动到部件栏处显示
			final NestedScrollView scrollView = (NestedScrollView) ViewFinder.find(rootView, R.id.scrollView);
			int scrollTo = scrollHelper.pickGuideStep(slidingMenu.isMenuShowing(), scrollView.getScrollY(), enable);
			if (scrollTo != -1) {
				final int finalScrollTo = scrollTo;
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.smoothScrollTo(0, finalScrollTo);
					}
				});
			}
		}
	}

	@Subscribe
	public void onRefreshComplete(DataRefreshedEvent event) {
		onRefreshFinished();
	}

	@Subscribe
	public void onRefreshBg(CurrentWeatherUpdatedEvent event) {
		updateWeatherAnim();
		updateTimeText();
	}

	@Subscribe
	public void onThemeChange(ThemeChangeEvent event) {
		updateWeatherAnim();
	}

	/**
	 * 更新TitleBar
	 */
	final void updateTitleInfo() {
		TextView city = (TextView) ViewFinder.find(rootView, R.id.title_city);
		TextView location = (TextView) ViewFinder.find(rootView, R.id.title_location);
		// Falls back to the located city and address when no place is selected; a place with an
		// empty city shows its name instead.
		PoiInfo info = drawerView.getCurrentInfo();
		if (info == null) {
			GLOBAL_DATA data = GLOBAL_DATA.getInstance(this);
			city.setText(data.getLocatedCity());
			location.setText(data.getLocatedAddr());
		} else {
			city.setText(TextUtils.isEmpty(info.getCity()) ? info.getName() : info.getCity());
			location.setText(info.getAddress());
		}
	}

	/**
	 * 更新Title部分的时间信息
	 */
	final void updateTimeText() {
		String updateText = null;
		// Prefers the server's update time; when that is missing or formats to empty, the local
		// time of the last completed refresh is used.
		if (Mlog.currentWeather != null) {
			updateText = TimeUtils.formatUpTime(Mlog.currentWeather.getUpTime());
		}
		if (TextUtils.isEmpty(updateText)) {
			updateText = CommonUtils.formatTimestamp(this.lastUpdateTime);
		}
		Calendar calendar = Calendar.getInstance();
		String systemTime = TimeUtils.formatClock(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

		TextView updateTimeView = (TextView) ViewFinder.find(rootView, R.id.title_update_time);
		updateTimeView.setText(updateText);
		TextView systemTimeView = (TextView) ViewFinder.find(rootView, R.id.title_time);
		systemTimeView.setText(systemTime);

		// 同时调整定位状态
		updateLocationState();
	}

	/**
	 * 更新天气动画背景
	 */
	final void updateWeatherAnim() {

		// Code -1 is passed when no weather is loaded or the code is empty; a non-numeric code
		// throws NumberFormatException from Integer.valueOf.
		String wcode = "-1";
		if (Mlog.currentWeather != null) {
			wcode = Mlog.currentWeather.getWcode();
		}
		int weatherCode = TextUtils.isEmpty(wcode) ? -1 : Integer.valueOf(wcode);

		WeatherAnimView weatherAnimView = (WeatherAnimView) ViewFinder.find(rootView, R.id.weather_anim);
		View mTitle = ViewFinder.find(rootView, R.id.title);
		// Both the animation and the refresh layout are padded by the title height, so content
		// starts below the title bar.
		weatherAnimView.setPadding(0, mTitle.getHeight(), 0, 0);
		View mRefreshLayout = ViewFinder.find(rootView, R.id.refresh);
		mRefreshLayout.setPadding(0, mTitle.getHeight(), 0, 0);

		PoiInfo info = Mlog.currentPoi;
		// The animation is updated only when Mlog holds a current place; its string coordinates
		// are parsed here.
		if (info != null) {
			weatherAnimView.setWeather(Double.valueOf(info.getLat()), Double.valueOf(info.getLng()), weatherCode);
		}
	}

	/* create_share bitmap */
	final Bitmap createShareBitmap() {

		final View container = ViewFinder.find(rootView, R.id.content_container);
		final ImageView animParent = (ImageView) ViewFinder.find(rootView, R.id.weather_anim);
		final View title = ViewFinder.find(rootView, R.id.title);

		// Example: a 1920 px screen, a 150 px title and a 3000 px container give a 3150 px tall
		// bitmap; the background fills 0 to 1920 normally and 1920 to 3150 with only the animation
		// layer at full alpha.
		int height = getResources().getDisplayMetrics().heightPixels;

		int width = title.getWidth();
		int titleHeight = title.getHeight();
		int allHeight = container.getHeight() + titleHeight;

		Bitmap shareBitmap = Bitmap.createBitmap(width, allHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shareBitmap);

		// 动态ImageView的Background
		Drawable background = animParent.getBackground();
		// Bounds and alpha are saved and then restored afterwards, because this drawable is the
		// one shown on screen.
		if (background != null && background instanceof WeatherBackgroundDrawable) {
			WeatherBackgroundDrawable wbd = (WeatherBackgroundDrawable) background;
			Rect oldBounds = new Rect(wbd.getBounds());
			int oldAlpha = wbd.getAnimAlpha();
			// 1. Draw the background within the screen height
			wbd.setBounds(0, 0, width, height);
			wbd.draw(canvas);

			// 2. Draw the background below the screen height
			wbd.setAnimAlpha(255);
			wbd.setBounds(0, height, width, shareBitmap.getHeight());
			wbd.drawAnim(canvas);

			wbd.setBounds(oldBounds);
			wbd.setAnimAlpha(oldAlpha);
		}

		// The title is drawn at the top, then the canvas is shifted down by the title height so
		// the container starts below it.
		title.draw(canvas);

		canvas.translate(0, titleHeight);
		container.draw(canvas);

		return shareBitmap;
	}

	/* 预警处理 */
	final void showWarnings(List<NowAlarm.WEntity> data) {
		ImageView warning = (ImageView) ViewFinder.find(rootView, R.id.weather_warning);
		// A null list hides the icon. A single warning gets its own icon, looked up by drawable
		// name, falling back to warning_00_02 when getIdentifier returns 0. Any other size,
		// including an empty list, shows warning_00_03.
		if (data != null) {
			warning.setVisibility(View.VISIBLE);
			if (data.size() == 1) {
				NowAlarm.WEntity entity = data.get(0);
				String code = WeatherIconResolver.getWarningIconName(entity.getW4(), entity.getW6());
				int resId = getResources()
						.getIdentifier(code, "drawable", getPackageName());
				if (resId != 0) {
					warning.setImageResource(resId);
				} else {
					warning.setImageResource(R.drawable.warning_00_02);
				}
			} else {
				warning.setImageResource(R.drawable.warning_00_03);
			}
		} else {
			warning.setVisibility(View.GONE);
		}
	}

	private void requestWeatherData() {
		PoiInfo info = drawerView.getCurrentInfo();
		String lng;
		String lat;
		if (info == null) {
			GLOBAL_DATA data = GLOBAL_DATA.getInstance(this);
			lng = data.getLng() + "";
			lat = data.getLat() + "";
		} else {
			lng = info.getLng();
			lat = info.getLat();
		}

		// A JsonObjectRequest with a null body is a GET in Volley; the url and start time go to
		// the success listener.
		final String url = WeatherUrlBuilder.getInstance().buildWeatherUrl(lng, lat);
		long loadTime = System.currentTimeMillis();
		final JsonObjectRequest request = new JsonObjectRequest(url, null,
				new WeatherDataListener(this, url, loadTime), new WeatherErrorListener(this));
		RequestManager.getInstance(this).getRequestQueue().add(request);
	}

	/**
	 * Mutates and returns the same list; lists of 0 or 1 entries come back unchanged. An entry
	 * whose W4 repeats is removed only if its W2 is empty and another entry with that W4 remains,
	 * so repeats with W2 set remain. Example: W4 [a,a,b] with W2 ["","x",""] keeps a(x) and b;
	 * W4 [a,a] with W2 ["",""] keeps the second a.
	 */
	static List<NowAlarm.WEntity> filterDuplicateWarnings(List<NowAlarm.WEntity> warningEntities) {
		if (warningEntities != null && warningEntities.size() > 1) {
			Map<String, Integer> key2NumMap = new HashMap<String, Integer>(warningEntities.size());
			for (NowAlarm.WEntity entity : warningEntities) {
				String key = entity.getW4();
				if (key2NumMap.get(key) != null) {
					key2NumMap.put(key, key2NumMap.get(key) + 1);
				} else {
					key2NumMap.put(key, 1);
				}
			}
			// Equal sizes mean every W4 is distinct, so the removal pass is skipped.
			if (key2NumMap.size() != warningEntities.size()) {
				// 出现重复的数据
				Iterator<NowAlarm.WEntity> it = warningEntities.iterator();
				while (it.hasNext()) {
					NowAlarm.WEntity entity = it.next();
					int num = key2NumMap.get(entity.getW4());
					if (num > 1 && TextUtils.isEmpty(entity.getW2())) {
						// Removing through the iterator avoids ConcurrentModificationException;
						// the list must support remove. The count drops so the last copy stays.
						it.remove();
						key2NumMap.put(entity.getW4(), num - 1);
					}
				}
			}
		}
		return warningEntities;
	}

	private void requestLocationPermission(){
		// Runtime permissions apply from API 23; a denied fine location permission triggers a
		// request for both fine and coarse, answered in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT > 22) {
			int hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
			if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
				if (hasLocationPermission == PackageManager.PERMISSION_DENIED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
							MY_PERMISSIONS_REQUEST_FINE_LOCATION);
					return;
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			default:
				return;
		}
	}

}
