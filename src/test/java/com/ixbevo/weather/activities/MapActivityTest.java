/*
 * Exercises the place picker from a fixed position in GLOBAL_DATA. It covers the list of the point
 * and the places near it, saving the chosen place into PoiStore, moving the map, searching
 * suggestions, and report mode, which passes the place on instead of saving it. open() builds the
 * activity and drains the main looper so the asynchronous answers have filled the list before a
 * test reads it. row() reads entries straight from the activity's poiAdapter.
 */
package com.ixbevo.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbevo.storage.PoiStore;
import com.ixbevo.weather.data.GLOBAL_DATA;
import com.ixbevo.weather.data.PoiInfo;
import com.ixbevo.weather.data.PoiSearchData;
import com.qb.ad.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Before
    public void locate() {
        // Set before each test so that every map opens on the same point.
        GLOBAL_DATA data = GLOBAL_DATA.getInstance(RuntimeEnvironment.getApplication());
        data.setLat("39.9087");
        data.setLng("116.3975");
    }

    private static MapActivity open(Intent intent) {
        // Passing null gives the activity a default intent without the report extra, so it runs in
        // normal pick mode.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PoiInfo row(MapActivity activity, int position) {
        return (PoiInfo) activity.poiAdapter.getItem(position);
    }

    /**
     * Sends one gesture to the view: a down at (100,100), a move dx pixels to the right 50 ms
     * later, and an up at that point at 100 ms, with no vertical travel.
     */
    private static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
    }

    @Test
    public void confirmSavesTheTappedPlaceOnceAndReturns() {
        MapActivity activity = open(null);
        ListView list = activity.findViewById(R.id.maplocations);
        // Six rows: the located point at index 0 and five places near it, as the server answers
        // for this position.
        assertEquals("the point itself, then the places nearby", 6, list.getAdapter().getCount());
        // The view argument can be null because only the position and id are used by the item
        // click here.
        list.performItemClick(null, 2, 2);
        PoiInfo chosen = row(activity, 2);
        activity.findViewById(R.id.confirm).performClick();
        idle();
        // The saved address is the chosen row's, and a successful save finishes the screen.
        assertTrue(PoiStore.getInstance(activity).contains(chosen.getAddress()));
        assertTrue(activity.isFinishing());

        // PoiStore keeps the first save, so picking the same row again must be refused with the
        // already-exists toast while the screen stays open.
        MapActivity again = open(null);
        ((ListView) again.findViewById(R.id.maplocations)).performItemClick(null, 2, 2);
        again.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals("您所添加的地点已经存在，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void confirmBeforeTheFirstAnswerAsksToWait() {
        // Only create() runs and the looper is not drained, so no answer has arrived and confirm
        // must ask the user to wait.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).create().get();
        activity.findViewById(R.id.confirm).performClick();
        assertEquals("尚未加载到数据,请稍等", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void movingTheMapRefillsTheListAndMapBackReturns() {
        MapActivity activity = open(null);
        PoiInfo located = row(activity, 0);
        // A 300-pixel drag moves the map centre; after idling, row 0 is the new centre, so its
        // address differs from the located one.
        drag(activity.findViewById(R.id.bmapView), 300);
        idle();
        PoiInfo moved = row(activity, 0);
        assertNotEquals(located.getAddress(), moved.getAddress());

        // map_back recentres the map on the located position and refills the list for it.
        activity.findViewById(R.id.map_back).performClick();
        idle();
        assertEquals(located.getAddress(), row(activity, 0).getAddress());
    }

    @Test
    public void aChosenSuggestionMovesTheMapThere() {
        MapActivity activity = open(null);
        activity.findViewById(R.id.searchedit).performClick();
        View panel = activity.findViewById(R.id.search_parent);
        // Tapping the search field opens the search panel.
        assertTrue(panel.isShown());
        EditText input = activity.findViewById(R.id.search_text);
        ListView found = activity.findViewById(R.id.search_loc_list);

        // Each text change queries suggestions, and idling lets the answer fill the list.
        input.setText("天安门");
        idle();
        PoiSearchData first = (PoiSearchData) found.getAdapter().getItem(0);
        assertEquals("天安门", first.getCityTitle());
        // The padded query still gets answers. Item 1 is the one picked below, and item 0 of the
        // new list lies at a different latitude from the first query's top result.
        input.setText(" 西湖 ");
        idle();
        PoiSearchData chosen = (PoiSearchData) found.getAdapter().getItem(1);
        assertEquals("西湖站", chosen.getCityTitle());
        assertNotEquals(first.toPoiInfo().getLat(), ((PoiSearchData) found.getAdapter().getItem(0)).toPoiInfo().getLat());

        // A real row view is passed here, unlike the clicks on the place list.
        found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);
        idle();
        assertFalse(panel.isShown());
        // After the pick the panel closes, the search field keeps the text exactly as typed,
        // spaces included, the clear control appears, and row 0 takes the chosen suggestion's
        // coordinates.
        assertEquals(" 西湖 ", ((TextView) activity.findViewById(R.id.searchedit)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clear).getVisibility());
        assertEquals(chosen.toPoiInfo().getLat(), row(activity, 0).getLat());
        assertEquals(chosen.toPoiInfo().getLng(), row(activity, 0).getLng());
    }

    @Test
    public void reportModeHandsThePlaceToTheReportScreen() {
        // With the boolean ACTION_REPORT_WEATHER extra the screen changes its title and, on
        // confirm, starts ReportActivity with row 0's PoiInfo under the same key instead of saving
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("ACTION_REPORT_WEATHER", true);
        MapActivity activity = open(intent);
        assertEquals("手动定位", ((TextView) activity.findViewById(R.id.map_title)).getText().toString());
        activity.findViewById(R.id.confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(row(activity, 0).getAddress(), ((PoiInfo) next.getSerializableExtra("ACTION_REPORT_WEATHER")).getAddress());
        assertFalse(PoiStore.getInstance(activity).contains(row(activity, 0).getAddress()));
    }
}
