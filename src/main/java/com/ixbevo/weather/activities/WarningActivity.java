/*
 * Shows weather warnings passed as a Parcelable array under "PARAMS_WARNING_ENTITY", one ViewPager
 * page per warning. Each page is filled from one entity: an icon resolved from W4 and W6, a
 * location text, a time, a description and a hint line. When there is more than one warning, a row
 * of dots is built and a page listener is added. Sharing goes through a ShareHelper that receives
 * the activity's lifecycle and result calls, and captureScreen supplies a bitmap of the whole
 * window.
 */
package com.ixbevo.weather.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevo.weather.BaseActivity;
import com.ixbevo.weather.util.ShareHelper;
import com.ixbevo.weather.util.WeatherIconResolver;
import com.ixbevo.weather.data.NowAlarm;
import com.qb.ad.sdk.R;

public class WarningActivity extends BaseActivity implements View.OnClickListener {
	private ShareHelper shareHelper;
	/**
	 * Created during field initialization, before onCreate runs, and handed to ShareHelper there.
	 */
	private ShareHelper.ShareCallback shareCallback = new WarningShareCallback(this);
	private NowAlarm.WEntity[] entities;
	
	View backButton, shareButton;
	LinearLayout indicatorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warning);
		
		// Must run before initViews, because the pager adapter and the indicator loop both read
		// entities.
		parseEntities(getIntent());
		
		shareHelper = new ShareHelper(this, shareCallback, false);
		
		initViews();
	}
	
	/**
	 * Copies element by element because the returned array's runtime type is Parcelable[], so
	 * casting the whole array to WEntity[] would throw ClassCastException; each element must
	 * itself be a WEntity.
	 */
	private void parseEntities(Intent intent) {
		if (null != intent) {
			Parcelable[] parcels = intent.getParcelableArrayExtra("PARAMS_WARNING_ENTITY");
			entities = new NowAlarm.WEntity[parcels.length];
			for (int i = 0; i < parcels.length; i ++) {
				NowAlarm.WEntity entity = (NowAlarm.WEntity) parcels[i];
				entities[i] = entity;
			}
		}
	}

	private void initViews() {
		backButton = findViewById(R.id.layout_left);
		backButton.setOnClickListener(this);
		shareButton = findViewById(R.id.title_share);
		shareButton.setOnClickListener(this);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new ImagePagerAdapter());
		
		indicatorLayout = (LinearLayout) findViewById(R.id.warning_indicator);
		if (entities.length > 1) {
			indicatorLayout.setVisibility(View.VISIBLE);
			// Dots are 8 dp square with a 30 dp left margin, scaled by screen density: at density
			// 2.0 that is 16 px and 60 px.
			int indicatorSize = (int) (getResources().getDisplayMetrics().density * 8);
			int margin = (int) (getResources().getDisplayMetrics().density * 30);
			for (int i = 0; i < entities.length; i ++) {
				View indicatorView = new View(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
				params.leftMargin = margin;
				// Only the first dot starts selected, matching the pager's first page.
				indicatorView.setBackgroundResource(0 == i ? 
						R.drawable.page_indicator_sel : R.drawable.page_indicator_nor);
				indicatorLayout.addView(indicatorView, params);
			}
			// The page listener is attached only when dots exist; with one warning the row is
			// hidden and nothing listens.
			mViewPager.addOnPageChangeListener(new IndicatorPageListener(this));
		} else {
			indicatorLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_left:
			finish();
			break;
			
		case R.id.title_share:
			// Both title buttons start the hide animation before sharing begins.
			shareButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.hide));
			backButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.hide));
			shareHelper.share();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onStart() {
		// ShareHelper gets each lifecycle call from here; its onStart, onStop and onDestroy run
		// before the superclass, and onActivityResult runs after it.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	private final class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return entities.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own inflated view, which instantiateItem returns and
			// destroyItem casts back to remove.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			NowAlarm.WEntity entity = entities[position];
			
			// Inflated without attaching, so the page is added exactly once, explicitly, at the
			// end of this method.
			View imageLayout = getLayoutInflater().inflate(R.layout.view_warning_item, container, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.warning_img);
			TextView hintView = (TextView) imageLayout.findViewById(R.id.warning_hint);
			TextView locView = (TextView) imageLayout.findViewById(R.id.warning_location);
			TextView timeView = (TextView) imageLayout.findViewById(R.id.warning_time);
			TextView descView = (TextView) imageLayout.findViewById(R.id.warning_desc);

            if (null != entities) {
            	String warningImg = WeatherIconResolver.getWarningIconName(entity.getW4(), entity.getW6());
    			// getIdentifier returns 0 when no drawable has the name built from W4 and W6, and
    			// the default warning image is shown instead.
    			int nFlowerID = getResources().getIdentifier(warningImg, "drawable", getPackageName());
            	if (0 != nFlowerID) {
    				imageView.setImageResource(nFlowerID);
            	} else {
            		imageView.setImageResource(R.drawable.warning_00_02);
            	}
            } else {
                showMessage(getString(R.string.load_null_data));
            }
            
            StringBuilder builder = new StringBuilder();
            // The three parts are joined with no separator.
            builder.append(entity.getW1()).append(entity.getW2()).append(entity.getW3());
            locView.setText(builder.toString());
            timeView.setText(entity.getW8());
            descView.setText(entity.getW9());
            
            builder = new StringBuilder();
            builder.append(entity.getW5()).append(entity.getW7());
            // The warning title is appended only if W5 joined with W7 does not already contain it,
            // so it is not added a second time.
            if (!builder.toString().contains(getString(R.string.warning_title))) {
            	builder.append(getString(R.string.warning_title));
            }
            hintView.setText(builder.toString());

            container.addView(imageLayout);
            return imageLayout;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	final Bitmap captureScreen() {
		// Capturing the decor view covers everything in the window, not just the current page.
		View decorView = getWindow().getDecorView();
		// Package-visible and final, so other classes in this package can request the capture.
		return ShareHelper.captureView(decorView);
	}
}
