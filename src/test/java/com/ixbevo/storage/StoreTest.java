/*
 * Robolectric tests of two singleton stores on the test application. PoiStore must find a saved
 * place only by its whole address, even one holding apostrophes, and list places in insertion
 * order with growing ids. WidgetDataStore must replace the record of one widget id without
 * touching another's.
 */
package com.ixbevo.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixbevo.weather.data.PoiInfo;
import com.ixbevo.weather.data.WidgetData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** MapActivity refuses a place whose address is saved; quotes in it must not break the SQL. */
    @Test
    public void savedPlaceIsFoundByAddressAndListedInOrder() {
        PoiStore store = PoiStore.getInstance(context);
        // The address is absent before it is added.
        assertFalse(store.contains("O'Brien's Road 1"));
        assertTrue(store.add(poi("O'Brien's Road 1", "39.9")));
        assertTrue(store.add(poi("长安街 2", "31.2")));

        assertTrue(store.contains("O'Brien's Road 1"));
        // A prefix of a saved address is no match, so the lookup compares whole addresses.
        assertFalse(store.contains("O'Brien's Road"));
        List<PoiInfo> pois = new ArrayList<>(store.getPois());
        assertEquals(2, pois.size());
        assertEquals("O'Brien's Road 1", pois.get(0).getAddress());
        assertEquals("31.2", pois.get(1).getLat());
        // Ids grow in the order places were added.
        assertTrue(pois.get(1).get_id() > pois.get(0).get_id());
    }

    /** A widget's place is replaced by widget id, leaving other widgets alone. */
    @Test
    public void widgetPlaceIsReplacedPerWidget() {
        WidgetDataStore store = WidgetDataStore.getInstance(context);
        store.addWidgetData(widget(7, "北京"));
        store.addWidgetData(widget(8, "上海"));
        // The record's own widget id is 0 while the argument is 7; the lookup by 7 below finds the
        // new city, so the argument picks the row.
        store.updateWidgetData(widget(0, "广州"), 7);

        assertEquals("广州", store.getWidgetData(7).getCity());
        assertEquals("上海", store.getWidgetData(8).getCity());
    }

    /**
     * Builds a place with a fixed longitude; only address and latitude vary.
     */
    private static PoiInfo poi(String address, String lat) {
        PoiInfo info = new PoiInfo();
        info.setAddress(address);
        info.setLat(lat);
        info.setLng("116.4");
        return info;
    }

    private static WidgetData widget(int id, String city) {
        WidgetData data = new WidgetData();
        data.setWidgetId(id);
        data.setCity(city);
        data.setLat("39.9");
        data.setLng("116.4");
        return data;
    }
}
