package com.ixbevo.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start: Robolectric is the host. It starts the stand-in weather server, then does only the host's
 * part: starts the launcher activity by its intent (or the activity or widget provider named by -Dapp=Name),
 * starts the activities and services the app asks for (pausing, stopping, restarting and destroying screens as a
 * phone does), fires the app's alarms when due, runs the main looper while the app works, and carries out
 * the user's input given by -Dinput="click:id;text:id=words;item:id=n;drag:id=dx,dy;back;push:title=text;start:Name;
 * wait:2;shot" (run in that order).
 * Each shot writes target/start-N.png and prints the screen's activity and texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp", shadows = AppStart.Lens.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private static final String PKG = "com.ixbevo.weather";
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
	private int widgetId;
	private int widgets;
	private String widgetName;
	private int shots;
	private Bitmap frame;
	/** Screens started for a result: {the screen, its caller, the intent}. */
	private final List<Object[]> forResult = new ArrayList<>();

	/** The device's album: answers a pick with the next picture that -Dalbum=path,path names. */
	public static class Album extends ContentProvider {
		static int picks;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] paths = System.getProperty("album", "").split(",");
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {new File(paths[picks++ % paths.length]).getAbsolutePath()});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The device's camera: a shot hands the JPEG callback the picture -Dcamera= names (default res/drawable/bg_1_03.png). */
	@Implements(Camera.class)
	public static class Lens extends ShadowCamera {
		@RealObject
		private Camera camera;

		@Override
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			super.takePicture(shutter, raw, null);
			ByteArrayOutputStream picture = new ByteArrayOutputStream();
			try (FileInputStream in = new FileInputStream(System.getProperty("camera", "res/drawable/bg_1_03.png"))) {
				BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.JPEG, 90, picture);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			if (jpeg != null) {
				new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(picture.toByteArray(), camera));
			}
		}
	}

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		// The device: a back and a front camera (Robolectric's camera), the album, three apps that take a picture,
		// and the network unless -Dnetwork=off.
		cameras(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT);
		shareApps("信息", "电子邮件", "蓝牙");
		Robolectric.setupContentProvider(Album.class, "album");
		// View animations run as on a device: a frame of the screen is drawn at each step (see frame()).
		ShadowView.setUseRealViewAnimations(true);
		if ("off".equals(System.getProperty("network"))) {
			shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		}
		String name = System.getProperty("app", "");
		if (name.isEmpty()) {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
			ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
			launch.setClassName(PKG, info.activityInfo.name);
			startActivity(launch);
		} else {
			// as after any launch, the app's location service has stored a position first
			app.startService(new Intent("com.ixbevo.weather.ACTION_LOC_OPEN").setPackage(PKG));
			run(2);
			open(name);
		}
		run(Double.parseDouble(System.getProperty("seconds", "4")));
		for (String step : System.getProperty("input", "").split(";")) {
			if (screen() == null && step.trim().matches("(click|text|item|drag|back)\\b.*")) {
				System.out.println("[start] input " + step.trim() + ": no screen, the app has closed");
				break;
			}
			if (!step.trim().isEmpty()) {
				input(step.trim());
			}
		}
		shot();
	}

	/** Starts the named activity, or binds the named widget provider and sends it its first update. */
	private void open(String name) throws Exception {
		Class<?> cls = find(name);
		if (AppWidgetProvider.class.isAssignableFrom(cls)) {
			startWidget(cls.asSubclass(AppWidgetProvider.class));
		} else {
			startActivity(new Intent(app, cls));
		}
	}

	/** The device's cameras (Robolectric's), numbered from 0, facing as given. */
	public static void cameras(int... facings) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		for (int id = 0; id < facings.length; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facings[id];
			ShadowCamera.addCameraInfo(id, info);
		}
	}

	/** Apps com.share.app0, 1, ... with the given labels and an icon of its own colour each, taking a picture (ACTION_SEND image/*). */
	public static void shareApps(String... labels) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		for (int i = 0; i < labels.length; i++) {
			ComponentName share = new ComponentName("com.share.app" + i, "com.share.app" + i + ".Send");
			pm.addActivityIfNotPresent(share).nonLocalizedLabel = labels[i];
			pm.addIntentFilterForActivity(share, new IntentFilter(Intent.ACTION_SEND, "image/*"));
			pm.setUnbadgedApplicationIcon(share.getPackageName(), new ColorDrawable(0xff000000 | labels[i].hashCode()));
		}
	}

	private Class<?> find(String name) throws ClassNotFoundException {
		for (String pkg : new String[] {"", PKG + ".activities.", PKG + ".appwidget."}) {
			try {
				return Class.forName(pkg + name);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		throw new ClassNotFoundException(name);
	}

	private void startActivity(Intent intent) {
		ComponentName component = intent.getComponent();
		try {
			Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
			// a singleTask activity already running: those above it close and it gets the intent
			if (app.getPackageManager().getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
				for (int i = started.size() - 1; i >= 0; i--) {
					if (started.get(i).get().getClass() == cls && !started.get(i).get().isFinishing()) {
						for (int j = started.size() - 1; j > i; j--) {
							started.get(j).get().finish();
						}
						close(intent);
						System.out.println("[start] new intent to " + cls.getSimpleName());
						return;
					}
				}
			}
			// the screen it covers pauses, and stops once the new one shows
			ActivityController<? extends Activity> covered = last();
			if (covered != null) {
				covered.pause();
			}
			started.add(Robolectric.buildActivity(cls, intent).setup());
			if (covered != null) {
				covered.stop();
			}
			widgetId = 0;
			System.out.println("[start] activity " + cls.getSimpleName());
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			System.out.println("[start] not in the app: " + component);
		}
	}

	private void startWidget(Class<? extends AppWidgetProvider> cls) throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		ShadowAppWidgetManager shadow = shadowOf(manager);
		ComponentName provider = new ComponentName(app, cls);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = provider;
		shadow.addInstalledProvider(info);
		int id = ++widgets;
		shadow.bindAppWidgetId(id, provider);
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
		cls.getDeclaredConstructor().newInstance().onReceive(app, update);
		widgetName = cls.getSimpleName() + " #" + id;
		widgetId = id;
		System.out.println("[start] widget " + widgetName);
	}

	/** The newest screen still in the list, or null. */
	private ActivityController<? extends Activity> last() {
		return started.isEmpty() ? null : started.get(started.size() - 1);
	}

	private Activity current() {
		for (int i = started.size() - 1; i >= 0; i--) {
			Activity activity = started.get(i).get();
			if (!activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	/** Runs the main looper for the given time, starting what the app asks the host to start. */
	private void run(double seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			frame();
			Intent next = shadowOf(app).getNextStartedActivity();
			for (ActivityController<? extends Activity> c : started) {
				if (next == null) {
					next = shadowOf(c.get()).getNextStartedActivity();
				}
			}
			if (next != null) {
				Activity caller = current();
				int request = caller == null ? -1 : requestCode(caller, next);
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(PKG)) {
					startActivity(next);
					if (request >= 0 && current() != caller) {
						forResult.add(new Object[] {current(), caller, next});
					}
				} else if (Intent.ACTION_PICK.equals(next.getAction())) {
					System.out.println("[start] the album gives a picture");
					shadowOf(current()).receiveResult(next, Activity.RESULT_OK,
							new Intent().setData(Uri.parse("content://album/" + Album.picks)));
				} else if (Intent.ACTION_SEND.equals(next.getAction())) {
					// the app shared to reads the picture and returns
					Uri stream = next.getParcelableExtra(Intent.EXTRA_STREAM);
					try (Cursor file = app.getContentResolver().query(stream, null, null, null, null)) {
						file.moveToFirst();
						PackageManager pm = app.getPackageManager();
						System.out.println("[start] " + pm.getActivityInfo(next.getComponent(), 0).loadLabel(pm) + " gets "
								+ app.getContentResolver().getType(stream) + " " + stream + ", " + file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) + " bytes");
					}
					shadowOf(caller).receiveResult(next, Activity.RESULT_OK, null);
				} else {
					System.out.println("[start] the app asks the system for " + next);
				}
			}
			close(null);
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				startService(service);
			}
			// the app's alarms go off as the phone's clock passes them
			ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
			for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
				if (alarm.triggerAtTime <= (alarm.type <= AlarmManager.RTC ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
					alarms.fireAlarm(alarm);
				}
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Screens that finished close as on a phone: the shown one pauses, the one it uncovers restarts, gets the results
	 * of screens started for a result (or, singleTask, the new intent) and resumes; the closed ones stop and are destroyed.
	 */
	private void close(Intent newIntent) {
		ActivityController<? extends Activity> top = last();
		List<ActivityController<? extends Activity>> closed = new ArrayList<>();
		for (ActivityController<? extends Activity> c : started) {
			if (c.get().isFinishing()) {
				closed.add(c);
			}
		}
		started.removeAll(closed);
		ActivityController<? extends Activity> shown = last();
		boolean changed = shown != top || newIntent != null;
		if (changed) {
			top.pause();
			if (shown != null && shown != top) {
				shown.restart();
			}
		}
		for (Object[] r : new ArrayList<>(forResult)) {
			Activity done = (Activity) r[0];
			if (done.isFinishing()) {
				forResult.remove(r);
				shadowOf((Activity) r[1]).receiveResult((Intent) r[2], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			}
		}
		if (newIntent != null) {
			shown.newIntent(newIntent);
		}
		if (changed && shown != null) {
			shown.resume();
		}
		for (ActivityController<? extends Activity> c : closed) {
			(c == top ? c.stop() : c).destroy();
		}
	}

	/**
	 * Draws a frame of the screen at the clock's time, as the device does at each vsync: view animations move on
	 * and end, and their ends are told (e.g. pull to refresh's spinner, whose end starts the refresh).
	 */
	private void frame() {
		View screen = screen();
		Object attachInfo = screen == null || widgetId != 0 ? null : ReflectionHelpers.getField(screen, "mAttachInfo");
		if (attachInfo == null || screen.getWidth() == 0) {
			return;
		}
		ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		if (frame == null || frame.getWidth() != screen.getWidth() || frame.getHeight() != screen.getHeight()) {
			frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		}
		screen.draw(new Canvas(frame));
	}

	/** The request code the caller started the intent with; -1 when it wants no result. */
	private static int requestCode(Activity caller, Intent intent) {
		ShadowActivity.IntentForResult start;
		do {
			start = shadowOf(caller).getNextStartedActivityForResult();
		} while (start != null && start.intent != intent);
		return start == null ? -1 : start.requestCode;
	}

	private void startService(Intent intent) {
		try {
			ComponentName component = intent.getComponent();
			if (component == null) {
				ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
				component = new ComponentName(PKG, info.serviceInfo.name);
			}
			Class<? extends Service> cls = Class.forName(component.getClassName()).asSubclass(Service.class);
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			System.out.println("[start] service " + cls.getSimpleName());
		} catch (Exception e) {
			System.out.println("[start] service not started: " + intent + " " + e);
		}
	}

	private View screen() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		if (widgetId != 0) {
			return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
		}
		Activity activity = current();
		return activity == null ? null : activity.getWindow().getDecorView();
	}

	private void input(String step) throws Exception {
		System.out.println("[start] input " + step);
		String[] parts = step.split(":", 2);
		switch (parts[0]) {
			case "click":
				view(parts[1]).performClick();
				break;
			case "text":
				String[] pair = parts[1].split("=", 2);
				((EditText) view(pair[0])).setText(pair[1]);
				break;
			case "item":
				String[] item = parts[1].split("=", 2);
				AdapterView<?> list = (AdapterView<?>) view(item[0]);
				int n = Integer.parseInt(item[1]);
				list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
				break;
			case "drag":
				String[] drag = parts[1].split("=", 2);
				String[] by = drag[1].split(",");
				drag(view(drag[0]), Float.parseFloat(by[0]), Float.parseFloat(by[1]));
				break;
			case "back":
				// the key goes to the open dialog, else to the screen, both down and up
				Dialog shown = ShadowDialog.getLatestDialog();
				android.view.Window.Callback target = shown != null && shown.isShowing() ? shown : current();
				target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "push":
				String[] message = parts[1].split("=", 2);
				com.tencent.android.tpush.XGPushManager.deliver(app, message[0], message[1]);
				break;
			case "start":
				// the user opens another screen, or puts a widget on the home screen
				open(parts[1]);
				break;
			case "wait":
				run(Double.parseDouble(parts[1]));
				return;
			case "shot":
				shot();
				return;
			default:
				throw new IllegalArgumentException("unknown input " + step);
		}
		run(1);
	}

	/** A finger put on the view's centre, moved by dx, dy (dp) in ten steps and lifted. */
	private void drag(View view, float dx, float dy) {
		float density = app.getResources().getDisplayMetrics().density;
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		Activity activity = current();
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x + dx * density * i / 10, y + dy * density * i / 10, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
				x + dx * density, y + dy * density, 0));
	}

	private View view(String idName) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (idName.equals("dialog") && dialog != null && dialog.isShowing()) {
			// a tap on the open dialog itself
			return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		}
		int id = app.getResources().getIdentifier(idName, "id", PKG);
		View view = screen().findViewById(id);
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on screen");
		}
		return view;
	}

	private void shot() throws Exception {
		View view = screen();
		if (view == null) {
			System.out.println("[start] no screen: the app has closed"
					+ (ShadowToast.getLatestToast() != null ? "; last toast: " + ShadowToast.getTextOfLatestToast() : ""));
			return;
		}
		if (widgetId != 0 || view.getWidth() == 0) {
			int w = 360 * (int) app.getResources().getDisplayMetrics().density;
			view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(w * 16 / 9, View.MeasureSpec.AT_MOST));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", "start-" + (++shots) + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity activity = current();
		System.out.println("[start] screen: " + (widgetId != 0 ? widgetName : activity == null ? "-" : activity.getClass().getSimpleName())
				+ " -> " + file);
		printTexts(view);
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("[start] last toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
					? app.getResources().getResourceEntryName(view.getId()) : "";
			System.out.println("[start]   " + id + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
