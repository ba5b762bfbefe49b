/*
 * Feeds a horizontal strip in which every cell shows the same picture file through a different GPU
 * image filter, captioned by the matching entry of names. Filters are built lazily per position
 * and kept in filterCache, so scrolling back to a cell reuses its filter object instead of asking
 * the factory again. Position 0 is seeded in the constructor with a pass-through filter that draws
 * the picture unchanged. setSelectedIndex moves the highlight and redraws the strip.
 */
package com.ixbevo.weather.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbevo.weather.util.CommonUtils;
import com.ixbevo.weather.util.GpuFilterFactory;
import com.qb.ad.sdk.R;

import java.io.File;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public final class HorizontalListAdapter extends BaseAdapter {
    private String[] names;
    private int selectedIndex;
    /** The pass-through vertex shader of the original picture's filter, which every filter of the strip shares. */
    public static final String VERTEX = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";

    /**
     * Maps a cell position to the filter shown there; an entry is added the first time a position
     * is displayed and is never removed.
     */
    private HashMap<Integer, GPUImageFilter> filterCache = new HashMap<Integer, GPUImageFilter>();
    private String tag = "HorizontalListViewAdapter";
    private LayoutInflater inflater;
    private File imageFile;
    private String path;

    public HorizontalListAdapter(LayoutInflater inflater, String[] names, String path) {
        this.inflater = inflater;
        this.names = names;
        this.path = path;
        imageFile = new File(path);

        // Filling position 0 here means getView never asks the factory for it, so the first cell
        // shows the unfiltered picture.
        filterCache.put(0, new GPUImageFilter(
                VERTEX,
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"));
    }

    public final int getCount() {
        if (names == null)
            return 0;

        return names.length;
    }

    public final Object getItem(int position) {
        return names[position];
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout's root params are not applied; the next
            // line sets them explicitly.
            convertView = inflater.inflate(R.layout.horizontallist_item, null);
            // Every cell is 150 dp wide and as tall as the strip.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.dipToPx(inflater.getContext(), 150f), ViewGroup.LayoutParams.MATCH_PARENT));
            holder.image = (GPUImageView) convertView.findViewById(R.id.hlist_img);
            holder.title = (TextView) convertView.findViewById(R.id.hlist_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The same file goes into every cell; only the filter tells cells apart.
        holder.image.setImage(imageFile);

        if (selectedIndex == position)
            convertView.setBackgroundResource(R.drawable.camera_selected);
        else
            convertView.setBackgroundResource(R.color.transparent);

        if (filterCache.get(position) != null) {
            holder.image.setFilter(filterCache.get(position));
        } else {
            // The filter kind is read from the factory's type list at the same index, so that list
            // must be at least as long as names for every position past 0.
            int filterType = GpuFilterFactory.FilterType.allTypes()[position];
            GPUImageFilter filter = GpuFilterFactory.createFilter(inflater.getContext(), filterType);
            filterCache.put(position, filter);
            holder.image.setFilter(filterCache.get(position));
        }
        holder.title.setText(names[position]);
        return convertView;
    }

    /**
     * selectedIndex starts at 0, so the first cell is highlighted until this is called.
     */
    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    private final class ViewHolder {
        TextView title;
        GPUImageView image;

        private ViewHolder() {
        }
    }
}
