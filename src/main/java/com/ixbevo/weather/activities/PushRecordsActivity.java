/*
 * Lists stored push messages: on creation it opens the push store and reads every record once into
 * the adapter, and the back control closes the screen.
 */
package com.ixbevo.weather.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixbevo.storage.PushStore;
import com.ixbevo.weather.BaseActivity;
import com.ixbevo.weather.adapter.PushAdapter;
import com.ixbevo.weather.data.PushData;
import com.qb.ad.sdk.R;

import java.util.ArrayList;

public class PushRecordsActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private PushAdapter recordsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_record);
		listView = (ListView) findViewById(R.id.list);
		findViewById(R.id.layout_left).setOnClickListener(this);
		// The store is opened before it is read; records are loaded only here, so messages stored
		// later appear only after the screen is created again.
		PushStore.getInstance(this).open();
		ArrayList<PushData> data = PushStore.getInstance(this).getAll();
		recordsAdapter = new PushAdapter(this, data);
		listView.setAdapter(recordsAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_left:
			finish();
			break;
		default:
			break;
		}
	}
}
