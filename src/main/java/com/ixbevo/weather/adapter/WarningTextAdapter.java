/*
 * Shows warning labels as tiles that each carry a fixed icon chosen by position, with at most one
 * tile marked as selected. Selection starts at -1, meaning none. toggleSelection either picks a
 * tile or clears it if it was already picked, then redraws.
 */
package com.ixbevo.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qb.ad.sdk.R;

public final class WarningTextAdapter extends BaseAdapter {
    /**
     * Nine icons, matched to the labels by position.
     */
    private int[] icons = {R.drawable.report_1, R.drawable.report_2, R.drawable.report_3,
            R.drawable.report_4, R.drawable.report_5, R.drawable.report_6, R.drawable.report_7,
            R.drawable.report_8, R.drawable.report_9};
    private Context context;
    private String[] labels;
    private int selectedIndex;

    public WarningTextAdapter(Context context, String[] labels) {
        this.context = context;
        this.labels = labels;
        selectedIndex = -1;
    }

    /**
     * Choosing the selected index again clears it: with 3 selected, toggleSelection(3) gives -1
     * and toggleSelection(5) gives 5.
     */
    public final void toggleSelection(int index) {
        if (selectedIndex == index)
            selectedIndex = -1;
        else
            selectedIndex = index;

        notifyDataSetChanged();
    }

    public final int getCount() {
        return labels.length;
    }

    public final Object getItem(int position) {
        return labels[position];
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.warning_text, null);
        } else {
            v = convertView;
        }
        // The root of the inflated layout must itself be a TextView for this cast to hold.
        TextView textView = (TextView) v;

        if (selectedIndex == position)
            textView.setBackgroundResource(R.drawable.warning_text_selected);
        else
            textView.setBackgroundResource(R.drawable.warning_text_normal);

        textView.setTextColor(context.getResources().getColor(R.color.white));
        // Only positions 0 to 8 get an icon, and their label is set here.
        if (icons.length > position) {
            textView.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0,
                    0, 0);
            textView.setText(labels[position]);
        }
        return v;
    }
}
