/*
 * Shows one piece of text in an inflated text view, with a drawable above it, both taken from the
 * fragment's arguments in onCreate and applied in onCreateView; without arguments the text is null
 * and no drawable is set.
 */
package com.ixbevo.weather.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qb.ad.sdk.R;

public class ContentFragment extends Fragment {

    private TextView titleView;
    private String text;

    private int drawableTop;
    private TextView contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.text =  getArguments() != null ? getArguments().getString("extra_data") : null;
        // Read as a drawable resource id; 0 means no top drawable when passed to
        // setCompoundDrawablesWithIntrinsicBounds.
        this.drawableTop = getArguments() != null ? getArguments().getInt("DATA_EXTRA_POS") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = (TextView) inflater.inflate(R.layout.warning_text, container, false);
        contentView.setText(this.text);
        contentView.setCompoundDrawablesWithIntrinsicBounds(0, drawableTop, 0, 0);
        return contentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(titleView!=null && text !=null){
            titleView.setText(text);
        }
    }

}
