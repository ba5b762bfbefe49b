package com.ixbevo.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Vertical picker: shows the selected item with offset items above and below it, snaps to the
 * nearest item when scrolling stops and tells its listener the new selection.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout itemsLayout;
    private final int itemHeight;
    private int offset = 1;
    private List<String> items;
    private int selectedIndex = -1;
    private OnWheelViewListener listener;
    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            int index = Math.round(getScrollY() / (float) itemHeight);
            if (getScrollY() != index * itemHeight)
                smoothScrollTo(0, index * itemHeight);
            select(index);
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (36 * context.getResources().getDisplayMetrics().density);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
        setVerticalScrollBarEnabled(false);
    }

    /** The number of items shown above and below the selected one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /** Fills the wheel, with offset blank rows at both ends so the first and last items can reach the middle. */
    public void setItems(List<String> items) {
        this.items = items;
        itemsLayout.removeAllViews();
        for (int i = -offset; i < items.size() + offset; i++) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(18);
            text.setText(i >= 0 && i < items.size() ? items.get(i) : "");
            itemsLayout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        getLayoutParams().height = itemHeight * (offset * 2 + 1);
        requestLayout();
    }

    public void setSelection(int index) {
        scrollTo(0, index * itemHeight);
        select(index);
    }

    private void select(int index) {
        index = Math.max(0, Math.min(index, items.size() - 1));
        if (index == selectedIndex)
            return;
        selectedIndex = index;
        for (int i = 0; i < itemsLayout.getChildCount(); i++)
            ((TextView) itemsLayout.getChildAt(i)).setTextColor(i == index + offset ? Color.WHITE : Color.GRAY);
        if (listener != null)
            listener.onSelected(index, items.get(index));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Each scroll step restarts the wait; the selection settles 100 ms after the last one.
        removeCallbacks(scrollCheck);
        postDelayed(scrollCheck, 100);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The wheel keeps its drags from the scrolling page around it.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
