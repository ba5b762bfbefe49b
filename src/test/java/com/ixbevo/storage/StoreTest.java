package com.ixbevo.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixbevo.weather.data.PoiInfo;
import com.ixbevo.weather.data.PushData;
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
        assertFalse(store.contains("O'Brien's Road 1"));
        assertTrue(store.add(poi("O'Brien's Road 1", "39.9")));
        assertTrue(store.add(poi("长安街 2", "31.2")));

        assertTrue(store.contains("O'Brien's Road 1"));
        assertFalse(store.contains("O'Brien's Road"));
        List<PoiInfo> pois = new ArrayList<>(store.getPois());
        assertEquals(2, pois.size());
        assertEquals("O'Brien's Road 1", pois.get(0).getAddress());
        assertEquals("31.2", pois.get(1).getLat());
        assertTrue(pois.get(1).get_id() > pois.get(0).get_id());
    }

    /** A widget's place is added, replaced and removed by widget id, leaving other widgets alone. */
    @Test
    public void widgetPlaceIsKeptPerWidget() {
        WidgetDataStore store = WidgetDataStore.getInstance(context);
        assertNull(store.getWidgetData(7));
        store.addWidgetData(widget(7, "北京"));
        store.addWidgetData(widget(8, "上海"));
        store.updateWidgetData(widget(0, "广州"), 7);

        assertEquals("广州", store.getWidgetData(7).getCity());
        store.deleteWidgetData("7");
        assertFalse(store.hasWidgetData(7));
        assertTrue(store.hasWidgetData(8));
        assertEquals("上海", store.getWidgetData(8).getCity());
    }

    @Test
    public void pushesAreListedNewestFirst() {
        PushStore store = PushStore.getInstance(context);
        store.open();
        store.add(new PushData("早间", "晴", 1000L));
        store.add(new PushData("预警", "暴雨", 3000L));
        store.add(new PushData("晚间", "多云", 2000L));

        ArrayList<PushData> all = store.getAll();
        assertEquals(3, all.size());
        assertEquals("预警", all.get(0).getTitle());
        assertEquals("早间", all.get(2).getTitle());
    }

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
