/*
 * Shows an adapter's items as a strip of side-by-side cells. setAdapter and the data-set observer
 * both rebuild every cell through fillCells. onMeasure gives each cell the strip's height, and
 * onLayout places the cells left to right, shifted by scrollX. A GestureDetector that sees every
 * touch first changes scrollX on drags and asks for a new layout. It also turns a tap into an item
 * click on the cell under the finger.
 */
package com.ixbevo.weather.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right at full height, each cell as wide as its layout params say. It
 * scrolls sideways with a drag; a tap on a cell is an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Pixels the content is shifted left; onLayout clamps it to the scrollable range.
	 */
	private int scrollX;
	private final GestureDetector gestureDetector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillCells();
		}

		@Override
		public void onInvalidated() {
			fillCells();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the old position minus the new one, so a drag to the left is
				// positive and raises scrollX, moving the cells left.
				scrollX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// The child index is used as the adapter position, which holds because
						// fillCells adds exactly one child per item, in order.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fillCells();
	}

	/** One cell per item; the cells there are handed back to the adapter to be bound again. */
	private void fillCells() {
		int old = getChildCount();
		View[] cells = new View[old];
		for (int i = 0; i < old; i++) {
			cells[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each old cell is offered back as the convert view for the same position. If the new
			// count is higher, the extra positions get null; if lower, the leftover old cells are
			// dropped.
			View cell = adapter.getView(i, i < old ? cells[i] : null, this);
			ViewGroup.LayoutParams params = cell.getLayoutParams();
			if (params == null) {
				// Cells without params get WRAP_CONTENT width, which onMeasure treats as
				// unspecified.
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(cell, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getLayoutParams().width;
			// A fixed width such as 120 makes the cell exactly 120 px wide. WRAP_CONTENT (-2) and
			// MATCH_PARENT (-1) are negative, so those cells choose their own width.
			child.measure(width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// The drag stays between the first cell at the left edge and the last at the right edge.
		scrollX = Math.max(0, Math.min(scrollX, total - (right - left)));
		// Example: cells totalling 1000 px in a 400 px strip let scrollX range from 0 to 600; at
		// 600 the last cell ends at x = 400. If the cells are narrower than the strip, the upper
		// bound is negative and max() pins scrollX at 0.
		int x = -scrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// onDown always returns true, so down events are consumed here and never reach the cells;
		// only events the detector leaves unhandled go on to super.
		return gestureDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);
	}

	@Override
	public View getSelectedView() {
		// No selection is kept; setSelection likewise does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
