package com.ixbevo.weather.adapter;

import android.view.View;

/**
 * Looks up a child view by id under a root view.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    public static View find(View root, int id) {
        return root.findViewById(id);
    }
}
