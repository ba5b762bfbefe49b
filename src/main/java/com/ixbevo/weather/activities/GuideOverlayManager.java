/*
 * Runs a first-launch tutorial overlay over the main weather screen one step at a time, storing
 * each step's completion as a boolean flag in the activity's preferences. The overlay is inflated
 * from a ViewStub only while some flag is unset, and it is sized once the main layout has been
 * measured. pickGuideStep then picks the next step from the scroll position. Each show method
 * reveals its hint views and installs a click listener, which sets the flag, hides the hints, and
 * either chains to the next step or calls dismissIfDone. A null guideView means no guide remains.
 */
package com.ixbevo.weather.activities;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ScrollView;

import com.ixbevo.weather.adapter.ViewFinder;
import com.qb.ad.sdk.R;

public final class GuideOverlayManager {
    /**
     * Space below the title bar in pixels; it stays -1 until measureGuide runs, and while it is -1
     * pickGuideStep returns -1.
     */
    private int contentHeight = -1;
    View guideView;
    SharedPreferences preferences;
    /**
     * Pixel offset of the 24-hour section, read from R.dimen.weather24_height; -1 until measured.
     */
    private int weather24Height = -1;

    public GuideOverlayManager(WeatherMainActivity weatherMainActivity) {
        // Mode 0 is MODE_PRIVATE, so the flags live in this activity's own preferences file.
        this.preferences = weatherMainActivity.getPreferences(0);
        if (isAllGuidesDone()) {
            this.guideView = null;
        } else {
            inflateGuide(weatherMainActivity);
        }
    }

    public final boolean isGuideShowing() {
        return this.guideView != null;
    }

    /**
     * True only when all seven step flags are set; a flag that was never written counts as not
     * done.
     */
    private boolean isAllGuidesDone() {
        return this.preferences.getBoolean("MAIN_GUIDE_DRAWER", false) && this.preferences.getBoolean("MAIN_GUIDE_SHARE", false) && this.preferences.getBoolean("MAIN_GUIDE_RAIN", false) && this.preferences.getBoolean("MAIN_GUIDE_WEEK", false) && this.preferences.getBoolean("MAIN_GUIDE_HOURS", false) && this.preferences.getBoolean("MAIN_GUIDE_SHAKE", false) && this.preferences.getBoolean("SP_ADD_ADDRESS", false);
    }

    // Shows the next pending guide for the scroll position; returns the offset to scroll to, or -1.
    public final int pickGuideStep(boolean addressMode, int scrollY, boolean weekDetailShown) {
        // Before measurement or after dismissal nothing is shown, so callers must treat -1 as no
        // offset.
        if (this.contentHeight == -1 || !isGuideShowing()) {
            return -1;
        }
        if (addressMode) {
            if (!this.preferences.getBoolean("SP_ADD_ADDRESS", false)) {
                showAddAddressGuide();
            }
        } else if ((this.preferences.getBoolean("MAIN_GUIDE_DRAWER", false) && this.preferences.getBoolean("MAIN_GUIDE_SHARE", false)) || scrollY < 0) {
            // The rain hint needs the user scrolled past the 24-hour section; for example,
            // weather24Height 300 and scrollY 500 show it and return 300.
            if (!this.preferences.getBoolean("MAIN_GUIDE_RAIN", false) && scrollY > this.weather24Height) {
                show24hGuide();
                return this.weather24Height;
            } else if ((this.preferences.getBoolean("MAIN_GUIDE_WEEK", false) && this.preferences.getBoolean("MAIN_GUIDE_SHAKE", false)) || scrollY < this.weather24Height + this.contentHeight || weekDetailShown) {
                // The hours hint needs the week detail shown and the same threshold, for example
                // scrollY 1400 >= 1300; otherwise nothing is shown.
                if (!this.preferences.getBoolean("MAIN_GUIDE_HOURS", false) && scrollY >= this.weather24Height + this.contentHeight && weekDetailShown) {
                    showHoursGuide();
                    return this.weather24Height + this.contentHeight;
                }
            } else {
                showWeekGuide();
                return this.weather24Height + this.contentHeight;
            }
        } else {
            showDrawerGuide();
            return 0;
        }
        // Reached when no step matched, and always in address mode, which never returns an offset.
        return -1;
    }

    private void showAddAddressGuide() {
        this.guideView.setVisibility(View.VISIBLE);
        ViewFinder.find(this.guideView, R.id.guide_add_address).setVisibility(View.VISIBLE);
        this.guideView.setOnClickListener(new AddAddressGuideClickListener(this));
    }

    /**
     * Package-private so DrawerGuideClickListener can call it again once the drawer flag is set,
     * which advances to the share step. With both flags set, it only makes the overlay visible.
     */
    final void showDrawerGuide() {
        // The overlay's ScrollView goes to 0, the same offset pickGuideStep returns for this step.
        this.guideView.setVisibility(View.VISIBLE);
        ((ScrollView) ViewFinder.find(this.guideView, R.id.guide_scrollView)).scrollTo(0, 0);
        if (!this.preferences.getBoolean("MAIN_GUIDE_DRAWER", false)) {
            ViewFinder.find(this.guideView, R.id.guide_title_drawer).setVisibility(View.VISIBLE);
            ViewFinder.find(this.guideView, R.id.guide_drawer_text).setVisibility(View.VISIBLE);
            this.guideView.setOnClickListener(new DrawerGuideClickListener(this));
        } else if (!this.preferences.getBoolean("MAIN_GUIDE_SHARE", false)) {
            ViewFinder.find(this.guideView, R.id.guide_title_share).setVisibility(View.VISIBLE);
            ViewFinder.find(this.guideView, R.id.guide_share_text).setVisibility(View.VISIBLE);
            this.guideView.setOnClickListener(new ShareGuideClickListener(this));
        }
    }

    /**
     * Scrolls the overlay to weather24Height, the offset pickGuideStep returns for this step;
     * RainGuideClickListener closes the whole step in one tap.
     */
    private void show24hGuide() {
        this.guideView.setVisibility(View.VISIBLE);
        ((ScrollView) ViewFinder.find(this.guideView, R.id.guide_scrollView)).scrollTo(0, this.weather24Height);
        ViewFinder.find(this.guideView, R.id.weather_24h_near).setVisibility(View.VISIBLE);
        ViewFinder.find(this.guideView, R.id.weather_24h_aqi).setVisibility(View.VISIBLE);
        ViewFinder.find(this.guideView, R.id.weather_24h_temp).setVisibility(View.VISIBLE);
        ViewFinder.find(this.guideView, R.id.guide_24rain_text).setVisibility(View.VISIBLE);
        this.guideView.setOnClickListener(new RainGuideClickListener(this));
    }

    /**
     * Follows the same two-step pattern as showDrawerGuide, week detail first and then shake, with
     * WeekGuideClickListener calling back here to advance.
     */
    final void showWeekGuide() {
        this.guideView.setVisibility(View.VISIBLE);
        ((ScrollView) ViewFinder.find(this.guideView, R.id.guide_scrollView)).scrollTo(0, this.contentHeight + this.weather24Height);
        if (!this.preferences.getBoolean("MAIN_GUIDE_WEEK", false)) {
            ViewFinder.find(this.guideView, R.id.guide_week_detail).setVisibility(View.VISIBLE);
            ViewFinder.find(this.guideView, R.id.guide_week_detail_text).setVisibility(View.VISIBLE);
            this.guideView.setOnClickListener(new WeekGuideClickListener(this));
        } else if (!this.preferences.getBoolean("MAIN_GUIDE_SHAKE", false)) {
            ViewFinder.find(this.guideView, R.id.guide_shake).setVisibility(View.VISIBLE);
            ViewFinder.find(this.guideView, R.id.guide_shake_text).setVisibility(View.VISIBLE);
            this.guideView.setOnClickListener(new ShakeGuideClickListener(this));
        }
    }

    private void showHoursGuide() {
        this.guideView.setVisibility(View.VISIBLE);
        ((ScrollView) ViewFinder.find(this.guideView, R.id.guide_scrollView)).scrollTo(0, this.contentHeight + this.weather24Height);
        if (!this.preferences.getBoolean("MAIN_GUIDE_HOURS", false)) {
            ViewFinder.find(this.guideView, R.id.guide_hour_status).setVisibility(View.VISIBLE);
            ViewFinder.find(this.guideView, R.id.guide_hour_status_text).setVisibility(View.VISIBLE);
            this.guideView.setOnClickListener(new HoursGuideClickListener(this));
        }
    }

    private void inflateGuide(WeatherMainActivity weatherMainActivity) {
        // Called only from the constructor; the inflated overlay starts GONE until a step is
        // picked.
        this.guideView = ((ViewStub) weatherMainActivity.findViewById(R.id.guide)).inflate();
        this.guideView.setVisibility(View.GONE);
        // Measuring is deferred with post to a later UI-thread turn; until it runs, contentHeight
        // stays -1.
        this.guideView.post(new GuideMeasureTask(this, weatherMainActivity));
    }

    final void measureGuide(WeatherMainActivity weatherMainActivity) {
        int height = weatherMainActivity.findViewById(R.id.title).getHeight();
        // Content height is the decor height minus the title bar, for example 1920 - 150 = 1770
        // pixels; the overlay's title and holders take these sizes so its hints line up with the
        // page.
        this.contentHeight = weatherMainActivity.getWindow().getDecorView().getHeight() - height;
        setHeight(ViewFinder.find(this.guideView, R.id.guide_title), height);
        setHeight(ViewFinder.find(this.guideView, R.id.guide_today_holder), this.contentHeight);
        // getDimension gives pixels as a float; the cast drops the fraction.
        this.weather24Height = (int) weatherMainActivity.getResources().getDimension(R.dimen.weather24_height);
        setHeight(ViewFinder.find(this.guideView, R.id.guide_week_holder), this.contentHeight);
    }

    private static void setHeight(View view, int height) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Called by the closing click listeners. Once every flag is set, guideView is dropped, so
     * isGuideShowing turns false and pickGuideStep stays at -1.
     */
    final void dismissIfDone() {
        if (isAllGuidesDone()) {
            this.guideView = null;
        }
    }
}
