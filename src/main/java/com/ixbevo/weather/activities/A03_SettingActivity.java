/*
 * Settings screen that routes taps on its rows to actions. Back, from the row or the key, closes
 * it with a push-up transition; feedback opens Instabug after a 500 ms delay; help opens a web
 * page; push settings starts PushSettingsActivity. The update check queues a Volley JSON request
 * to the version URL. Two rows open information dialogs. The checkbox shows
 * "SP_HIDE_SECOND_ADDRESS" from the "userInfo" preferences and passes changes to
 * AddressCheckListener. showUpdateDialog builds its dialog on the first call and shows that same
 * dialog on later calls.
 */
package com.ixbevo.weather.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.instabug.library.Instabug;
import com.ixbevo.weather.BaseActivity;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.ixbevo.weather.util.CommonUtils;
import com.ixbevo.weather.util.RequestManager;
import com.qb.ad.sdk.R;

public class A03_SettingActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Holds the most recent information dialog; each tap on either row replaces it with a new one.
	 */
	Dialog infoDialog;

	private View feedbackLayout, jianpangLayout, laiyuanLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a03_setting);

		feedbackLayout = findViewById(R.id.layout_fankui);
		jianpangLayout = findViewById(R.id.layout_jianpang);
		laiyuanLayout = findViewById(R.id.layout_laiyuan);

		findViewById(R.id.checkupdate).setOnClickListener(this);
		findViewById(R.id.layout_left).setOnClickListener(this);
		findViewById(R.id.layout_help).setOnClickListener(this);
		findViewById(R.id.layout_push).setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		jianpangLayout.setOnClickListener(this);
		laiyuanLayout.setOnClickListener(this);

		CheckBox hideAddressCheck = (CheckBox) findViewById(R.id.hideAddressCheck);
		// The checkbox starts unchecked when the preference has never been written.
		hideAddressCheck.setChecked(getSharedPreferences("userInfo",
				Context.MODE_PRIVATE).getBoolean(
				"SP_HIDE_SECOND_ADDRESS", false));

		hideAddressCheck.setOnCheckedChangeListener(new AddressCheckListener(
				this));

		((TextView) findViewById(R.id.version))
				.setText("天气家 weatherist 3.0.0.1");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;
		case R.id.layout_fankui:

			// The hint is applied before the delayed feedback action runs.
			Instabug.getInstance()
					.setCommentFieldHint(getString(R.string.fed_back_hint)).apply();

			// 延时500ms调用意见反馈
			v.postDelayed(new FeedbackDelayedAction(this), 500);
			break;
		case R.id.layout_help:
			CommonUtils.openUrl(A03_SettingActivity.this,
					"http://v.qq.com/boke/page/w/0/a/w0161bqysda.html");
			break;

		case R.id.layout_push:
			Intent pushintent = new Intent(A03_SettingActivity.this,
					PushSettingsActivity.class);
			// The push settings screen is started with FLAG_ACTIVITY_NEW_TASK.
			pushintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(pushintent);
			break;
		case R.id.checkupdate:

			// 首先检查网络情况
			if (!CommonUtils.isNetworkConnected(this)) {
				showMessage(getString(R.string.network_not_connected));
			} else {
				showMessage("正在检测...");
				checkUpdate();
			}
			break;
		case R.id.layout_jianpang:
			View jianpanDialogView = LayoutInflater.from(this).inflate(
					R.layout.a03_dialog_jianpang, null);
			jianpanDialogView
					.setOnClickListener(new JianpangDialogClickListener(this));

			// Touching outside closes the dialog, and the inflated view's own click listener
			// handles taps on it.
			infoDialog = new Dialog(this, R.style.dialog);
			infoDialog.setContentView(jianpanDialogView);
			infoDialog.setCanceledOnTouchOutside(true);
			infoDialog.show();

			break;
		case R.id.layout_laiyuan:
			View laiyuanDialogView = LayoutInflater.from(this).inflate(
					R.layout.a03_dialog_laiyuan, null);
			laiyuanDialogView
					.setOnClickListener(new LaiyuanDialogClickListener(this));

			infoDialog = new Dialog(this, R.style.dialog);
			infoDialog.setContentView(laiyuanDialogView);
			infoDialog.setCanceledOnTouchOutside(true);
			infoDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		// The response listener also receives the version URL it was built with.
		String appVersionUrl = WeatherUrlBuilder.getInstance().getVersionUrl();
		RequestManager.getInstance(this).getRequestQueue()
				.add(new JsonObjectRequest(appVersionUrl, null,
						new UpdateResponseListener(this, appVersionUrl),
						new UpdateErrorListener(this)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the default handling runs here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with its own transition; other keys keep their usual handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	Dialog updateDialog;

	final void showUpdateDialog(String versionName, final String downloadUrl) {
		// The dialog is built only once, so later calls reuse the first version name and download
		// URL.
		if (updateDialog == null) {
			View dialogView = LayoutInflater.from(this).inflate(
					R.layout.update_dialog, null);

			updateDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
			updateDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// Outside touches don't close it, so the dialog ends through its skip or save button.
			updateDialog.setCanceledOnTouchOutside(false);

			TextView versionNameText = (TextView) dialogView
					.findViewById(R.id.dialog_title);

			versionNameText.setText("最新版本：" + versionName);

			dialogView.findViewById(R.id.button_skip).setOnClickListener(
					new SkipClickListener(this));
			dialogView.findViewById(R.id.button_save).setOnClickListener(
					new SaveClickListener(this, downloadUrl));
		}
		updateDialog.show();
	}

}
