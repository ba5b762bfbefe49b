package com.ixbevo.weather.activities;

import android.view.View;
import android.widget.AdapterView;

import com.ixbevo.weather.util.GpuFilterFactory;

/**
 * A tap in the filter strip marks that cell and puts its filter on the photo.
 */
final class FilterItemClickListener implements AdapterView.OnItemClickListener {
	final A01_ShareActivity activity;

	FilterItemClickListener(A01_ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.filterAdapter.setSelectedIndex(position);
		activity.backgroundImage.setFilter(GpuFilterFactory.createFilter(activity,
				GpuFilterFactory.FilterType.allTypes()[position]));
	}
}
