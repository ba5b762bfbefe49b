package com.ixbevo.weather.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixbevo.weather.activities.A01_CustomCameraActivity;
import com.ixbevo.weather.adapter.ShareAppAdapter;
import com.ixbevo.weather.adapter.ViewFinder;
import com.qb.ad.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Share panel over a screen. share() takes the screen's picture from the ShareCallback and shows
 * it; from the panel the picture goes to an app picked in the grid of apps that take a JPEG, is saved
 * under Pictures, or, when the constructor allows it, the camera screen opens.
 */
public class ShareHelper implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** The screen's share picture. */
	public interface ShareCallback {
		Bitmap getShareBitmap();
	}

	private static final int REQUEST_SHARE = 0x5348;

	private final Activity activity;
	private final ShareCallback callback;
	private final boolean cameraEnabled;
	private View panel;
	private Bitmap bitmap;
	private List<ResolveInfo> apps;

	public ShareHelper(Activity activity, ShareCallback callback, boolean cameraEnabled) {
		this.activity = activity;
		this.callback = callback;
		this.cameraEnabled = cameraEnabled;
	}

	/** A picture of the view as it is drawn now. */
	public static Bitmap captureView(View view) {
		Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	public void share() {
		bitmap = callback.getShareBitmap();
		if (panel == null) {
			// The panel lies over the whole content view of the screen.
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			panel = LayoutInflater.from(activity).inflate(R.layout.view_share, content, false);
			content.addView(panel);
			ViewFinder.find(panel, R.id.share_hide).setOnClickListener(this);
			ViewFinder.find(panel, R.id.share_more).setOnClickListener(this);
			ViewFinder.find(panel, R.id.share_download).setOnClickListener(this);
			ViewFinder.find(panel, R.id.share_camera).setOnClickListener(this);
			ViewFinder.find(panel, R.id.share_camera).setVisibility(cameraEnabled ? View.VISIBLE : View.GONE);
			((GridView) ViewFinder.find(panel, R.id.share_stub)).setOnItemClickListener(this);
		}
		ViewFinder.find(panel, R.id.share_stub).setVisibility(View.GONE);
		((ImageView) ViewFinder.find(panel, R.id.share_picture)).setImageBitmap(bitmap);
		panel.setVisibility(View.VISIBLE);
		ViewFinder.find(panel, R.id.share_main).startAnimation(
				AnimationUtils.loadAnimation(activity, R.anim.push_up_in));
	}

	public boolean isShowing() {
		return panel != null && panel.getVisibility() == View.VISIBLE;
	}

	public void hide() {
		if (panel != null) {
			panel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_hide:
			hide();
			break;
		case R.id.share_more:
			showApps();
			break;
		case R.id.share_download:
			savePicture();
			break;
		case R.id.share_camera:
			hide();
			activity.startActivity(new Intent(activity, A01_CustomCameraActivity.class));
			break;
		}
	}

	/** The grid of the apps that take a JPEG, each with its icon and label. */
	private void showApps() {
		PackageManager pm = activity.getPackageManager();
		apps = pm.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), 0);
		ArrayList<Drawable> icons = new ArrayList<Drawable>();
		String[] names = new String[apps.size()];
		for (int i = 0; i < names.length; i++) {
			icons.add(apps.get(i).loadIcon(pm));
			names[i] = apps.get(i).loadLabel(pm).toString();
		}
		GridView grid = (GridView) ViewFinder.find(panel, R.id.share_stub);
		grid.setAdapter(new ShareAppAdapter(activity, icons, names));
		grid.setVisibility(View.VISIBLE);
	}

	/** The picture goes out as a JPEG through the app's file provider, to the app tapped in the grid. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = new File(activity.getCacheDir(), "share/share.jpg");
		file.getParentFile().mkdirs();
		if (!write(file)) {
			return;
		}
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/jpeg");
		send.putExtra(Intent.EXTRA_STREAM, uri);
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		send.setClassName(apps.get(position).activityInfo.packageName, apps.get(position).activityInfo.name);
		activity.startActivityForResult(send, REQUEST_SHARE);
	}

	private void savePicture() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		String name = "weather_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
		File file = new File(dir, name);
		if (write(file)) {
			// The gallery lists the picture once the media scanner has seen it.
			MediaScannerConnection.scanFile(activity, new String[] { file.getPath() }, null, null);
			Toast.makeText(activity, "图片已保存到" + file.getPath(), Toast.LENGTH_SHORT).show();
			hide();
		}
	}

	private boolean write(File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			Toast.makeText(activity, "保存图片失败", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/** The return from the app shared to closes the panel. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SHARE) {
			hide();
		}
	}

	/** The panel keeps its state while the screen is covered (the app shared to runs over it). */
	public void onStart() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		bitmap = null;
	}
}
