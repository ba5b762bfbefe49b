/*
 * Checks the push history screen: pushes passed to deliver, or added to PushStore directly, are
 * listed newest first with a relative age. row() inflates a row from the adapter and returns its
 * title, description and time texts.
 */
package com.ixbevo.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixbevo.storage.PushStore;
import com.ixbevo.weather.data.PushData;
import com.ixbevo.weather.TestSupport;
import com.qb.ad.sdk.R;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRecordsActivityTest {

	private static String[] row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		View view = adapter.getView(position, null, list);
		return new String[] {TestSupport.text(view, R.id.push_title),
				TestSupport.text(view, R.id.push_desc),
				TestSupport.text(view, R.id.push_time)};
	}

	private static ListView records() {
		return Robolectric.buildActivity(PushRecordsActivity.class).setup().get().findViewById(R.id.list);
	}

	@Test
	public void deliveredPushesAreKeptAndListedNewestFirst() {
		Application app = RuntimeEnvironment.getApplication();
		XGPushManager.deliver(app, "早间天气", "晴，12~20℃");
		XGPushManager.deliver(app, "暴雨预警", "今晚有暴雨");
		// Draining the main looper lets the delivered messages reach storage before the screen is
		// built.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = records();
		assertEquals("暴雨预警|今晚有暴雨|刚刚", String.join("|", row(list, 0)));
		assertEquals("早间天气|晴，12~20℃|刚刚", String.join("|", row(list, 1)));
	}

	@Test
	public void eachRecordShowsItsAge() {
		PushStore store = PushStore.getInstance(RuntimeEnvironment.getApplication());
		long now = System.currentTimeMillis();
		String[] shown = {"2天前", "1小时前", "5分钟前", "刚刚"};
		// Ages in milliseconds: 2 days and 5 s shows 2天前; 5400000 is 90 minutes, which rounds down
		// to 1小时前; 5 min and 5 s shows 5分钟前; a time one minute in the future still shows 刚刚. Each
		// record's title holds the label its age must produce.
		long[] ages = {2 * 86400000L + 5000, 5400000, 5 * 60000 + 5000, -60000};
		for (int i = 0; i < ages.length; i++)
			store.add(new PushData(shown[i], "age", now - ages[i]));

		ListView list = records();
		int checked = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String[] row = row(list, i);
			// Only the rows added here are compared and any others in the store are skipped; the
			// count proves that all four were found.
			if (row[1].equals("age")) {
				assertEquals(row[0], row[2]);
				checked++;
			}
		}
		assertEquals(4, checked);
	}
}
