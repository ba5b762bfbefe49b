/*
 * Shows a set of share targets, each an icon with the name at the same index. icons sets the row
 * count and names is read at the same position, so names must have at least as many entries as
 * icons. Both are kept as the references given, so changes the caller makes show on the next
 * redraw.
 */
package com.ixbevo.weather.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qb.ad.sdk.R;

import java.util.ArrayList;

public final class ShareAppAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Drawable> icons;
    String[] names;

    public ShareAppAdapter(Context context, ArrayList<Drawable> icons, String[] names) {
        this.icons = icons;
        this.names = names;

        this.inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        // The count follows icons only, so any extra names are never shown.
        return icons.size();
    }

    public final Object getItem(int position) {
        return icons.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.a01_shareapps_item, parent, false);
        }

        ImageView imgAppIcon = (ImageView) ViewFinder.find(convertView, R.id.img_app_icon);
        TextView textAppTitle = (TextView) ViewFinder.find(convertView, R.id.text_app_title);

        imgAppIcon.setImageDrawable(icons.get(position));
        textAppTitle.setText(names[position]);

        return convertView;
    }
}
