/*
 * Backs a pager of three full-size slogan pictures. Each page is a plain View whose background is
 * one picture. instantiateItem adds that View to the pager and returns the View itself as the page
 * key, which is why isViewFromObject compares by identity and destroyItem can remove the object
 * directly.
 */
package com.ixbevo.weather.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.qb.ad.sdk.R;

public final class SloganPagerAdapter extends PagerAdapter {
    private Context context;
    final int[] sloganImages = {R.drawable.slogan1, R.drawable.slogan2, R.drawable.slogan3};

    public SloganPagerAdapter(Context context) {
        this.context = context;
    }

    public final int getCount() {
        return sloganImages.length;
    }

    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // A new View is built each time a page comes into range; nothing is reused.
        View itemView = new View(context);
        itemView.setBackgroundResource(sloganImages[position]);
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
