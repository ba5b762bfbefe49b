/*
 * Shows received push messages, each as a title, a description and a relative age in days, hours
 * or minutes. The messages are copied once in the constructor and there is no setter, so a new
 * list needs a new adapter. Each bind recomputes the age from the current clock, so the shown age
 * only advances when the list redraws.
 */
package com.ixbevo.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbevo.weather.data.PushData;
import com.qb.ad.sdk.R;

import java.util.ArrayList;

public final class PushAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PushData> pushes = new ArrayList<PushData>();

    public PushAdapter(Context context, ArrayList<PushData> pushes) {
        this.context = context;
        if (pushes != null)
            this.pushes.addAll(pushes);
    }

    public final int getCount() {
        return pushes.size();
    }

    public final Object getItem(int position) {
        // Returns null for an empty list instead of letting get throw; a non-empty list still
        // needs a valid position.
        if (pushes.size() == 0)
            return null;

        return pushes.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.push_item, parent, false);

        TextView textTitle = (TextView) ViewFinder.find(convertView, R.id.push_title);
        TextView textDesc = (TextView) ViewFinder.find(convertView, R.id.push_desc);
        TextView textTime = (TextView) ViewFinder.find(convertView, R.id.push_time);

        PushData push = pushes.get(position);
        textTitle.setText(push.getTitle());
        textDesc.setText(push.getDesc());
        textTime.setText(formatTime(push.getTime()));

        return convertView;
    }

    /**
     * Elapsed time picks days, then hours, then minutes, each truncated. 5,400,000 ms (90 minutes)
     * shows "1小时前". Up to 60,000 ms, including a time in the future, shows "刚刚".
     */
    private static String formatTime(long time) {
        long dur = System.currentTimeMillis() - time;
        String str = "";

        // The thresholds are strict, so exactly 86,400,000 ms shows "24小时前" and exactly 3,600,000
        // ms shows "60分钟前".
        if (dur > 86400000)
            str = (dur / 86400000) + "天前";
        else if (dur > 3600000)
            str = (dur / 3600000) + "小时前";
        else if (dur > 60000)
            str = (dur / 60000) + "分钟前";
        else if (dur <= 60000)
            str = "刚刚";

        return str;
    }
}
