/*
 * Lets the user pick a place on a map. The map opens on the stored global coordinates with a pin
 * marking the centre, and reverse geocoding of a point fills a list with the address there and
 * nearby points of interest. Picking a search suggestion through onPoiChoosed moves the map and
 * geocodes again, which refreshes the list. Confirming acts on the item selected in the list: in
 * report mode it opens the weather report screen with that place, otherwise it adds the place
 * through PoiSearchHelper unless an entry with the same address already exists. The map, search
 * and geocoder objects are created in initViews and released in onDestroy.
 */
package com.ixbevo.weather.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.ixbevo.storage.PoiStore;
import com.ixbevo.weather.BaseActivity;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.adapter.PoiInfoAdapter;
import com.ixbevo.weather.data.GLOBAL_DATA;
import com.ixbevo.weather.data.PoiInfo;
import com.ixbevo.weather.view.MapSearchView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qb.ad.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener, PoiSearchHelper.PoiChooseCallback {

    private MapView mapView;
    BaiduMap baiduMap;
    private LatLng center;
    private Marker centerMarker;
    private BitmapDescriptor pinIcon;
    private TextView searchEdit;
    private PoiSearch poiSearch;
    private SuggestionSearch suggestionSearch;
    private ImageView centerPin;
    private ListView poiList;
    /**
     * Store of saved places; it is checked by address before a new place is added.
     */
    private PoiStore favoriteStore;
    private TextView confirmButton;
    private GLOBAL_DATA globalData;
    /**
     * Set from the "ACTION_REPORT_WEATHER" intent extra; it changes both the title and what
     * confirm does.
     */
    private boolean reportMode;
    PoiInfoAdapter poiAdapter;
    private MapSearchView searchMenu;
    /**
     * City from the most recent reverse geocode result that had address details; stays null until
     * one arrives.
     */
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        readIntentExtras(getIntent());
        // Registered for the activity's whole life; onDestroy unregisters it.
        Mlog.getBus().register(this);
        initViews();
    }

    private void readIntentExtras(Intent intent) {
        reportMode = intent.getBooleanExtra("ACTION_REPORT_WEATHER", false);
    }

    private String getCityName() {
        // Falls back from the geocoded city to the shared city name and then to "北京", so the
        // search menu always gets a non-empty city.
        return TextUtils.isEmpty(city) ? !TextUtils.isEmpty(Mlog.cityName) ? Mlog.cityName : "北京" : city;
    }

    private void initViews() {
        if (reportMode) {
            ((TextView)findViewById(R.id.map_title)).setText("手动定位");
        }
        favoriteStore = PoiStore.getInstance(this);
        globalData = GLOBAL_DATA.getInstance(this);
        mapView = (MapView) findViewById(R.id.bmapView);
        suggestionSearch = SuggestionSearch.newInstance();
        searchEdit = (TextView) findViewById(R.id.searchedit);
        findViewById(R.id.layout_left).setOnClickListener(this);
        centerPin = (ImageView) findViewById(R.id.map_center);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        poiList = (ListView) findViewById(R.id.maplocations);
        findViewById(R.id.map_back).setOnClickListener(this);
        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        // The initial centre comes from the stored global coordinates; it is also the point the
        // back-to-centre button returns to.
        center = new LatLng(globalData.getLat(), globalData.getLng());
        baiduMap = mapView.getMap();
        // The search menu is built with the city known now; onClick sets the city again each time,
        // because geocoding may change it.
        searchMenu = new MapSearchView(this, this, getCityName());
        // Zoom level 13 is used both here and when returning to the centre.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, 13f));
        pinIcon = BitmapDescriptorFactory.fromResource(R.drawable.pin2);
        addCenterMarker();
        poiSearch = PoiSearch.newInstance();
        geoCoder = GeoCoder.newInstance();
        // The listener is attached before the first reverse geocode below, so that result reaches
        // this activity.
        geoCoder.setOnGetGeoCodeResultListener(this);
        PoiSearchResultListener searchListener = new PoiSearchResultListener(this);
        poiSearch.setOnGetPoiSearchResultListener(searchListener);
        // First lookup of the initial centre; its result builds the list and creates the adapter.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(center));
        poiList.setOnItemClickListener(new PoiListClickListener(this));
        baiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener(this));
        searchEdit.setOnClickListener(this);
        searchEdit.addTextChangedListener(new ClearButtonWatcher(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                finish();
                break;
            case R.id.confirm:
                confirmSelection();
                break;
            case R.id.searchedit:
                // The clear button, handled next, follows the same steps and then also empties the
                // menu input.
                if(searchMenu != null) {
                    searchMenu.setCity(getCityName());
                    searchMenu.showMenu(v);
                }
                break;
            case R.id.clear:
                if(searchMenu != null) {
                    searchMenu.setCity(getCityName());
                    searchMenu.showMenu(v);
                    searchMenu.clearInput();
                }
                break;
            case R.id.map_back:
                // Animates only when lastCenter is set and differs from the initial centre in
                // either coordinate, using exact double comparison.
                if (lastCenter != null && (center.latitude != lastCenter.latitude || center.longitude  != lastCenter.longitude))
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, 13f));
                break;
        }
    }

    private void addCenterMarker() {
        // The marker is drawn at zIndex 9, cannot be dragged, and sits at the initial centre.
        MarkerOptions options = new MarkerOptions().position(center).icon(pinIcon).zIndex(9).draggable(false);
        centerMarker = (Marker) (baiduMap.addOverlay(options));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Mlog.getBus().unregister(this);
        // Releases the pin bitmap, the map view and the searches created in initViews. The bus
        // registration from onCreate is undone as well.
        pinIcon.recycle();
        geoCoder.destroy();
        mapView.onDestroy();
        poiSearch.destroy();
        suggestionSearch.destroy();
    }

    View clearButton;

    boolean locating;
    /**
     * Point the back button compares with center; while it is null, that button does nothing.
     */
    LatLng lastCenter;
    /**
     * Created in initViews; both reverse geocode calls go through it, and it is destroyed in
     * onDestroy.
     */
    GeoCoder geoCoder = null;

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if(result != null){
            // Drops the centre pin from 150 pixels above its rest position over one second, once
            // for each non-null result.
            ObjectAnimator animator = ObjectAnimator.ofFloat(centerPin, "translationY", -150, 0);
            animator.setDuration(1000L);
            animator.start();
            Log.v("MapActivity","result:" + result.toString());
            Log.v("MapActivity","result:" + result.getAddress());
            // city changes only when address details exist; otherwise the previous city is kept.
            if (result.getAddressDetail() != null)
                city = result.getAddressDetail().city;
            PoiInfo selfPoi = new PoiInfo();
            selfPoi.setAddress(result.getAddress());
            selfPoi.setCity(city);
            if (result.getAddressDetail() != null)
                selfPoi.setName(result.getAddressDetail().street);
            if (result.getLocation() != null) {
                selfPoi.setLat("" + result.getLocation().latitude);
                selfPoi.setLng("" + result.getLocation().longitude);
            }
            // The entry for the geocoded point itself comes first in the list, followed by the
            // nearby places.
            List<PoiInfo> fetch = new ArrayList<>();
            if (!TextUtils.isEmpty(selfPoi.getAddress())) {
                if (TextUtils.isEmpty(selfPoi.getName())) {
                    // Without a street name, the entry is named after the address's first three
                    // characters, so a six-character address gives its first three; an empty
                    // address drops the entry.
                    selfPoi.setName(selfPoi.getAddress().length() > 3 ? selfPoi.getAddress().substring(0, 3) : selfPoi.getAddress());
                }
                fetch.add(selfPoi);
            }
            if (result.getPoiList() != null) {
                for (int i = 0 ; i < result.getPoiList().size(); i++) {
                    PoiInfo poi = new PoiInfo();
                    com.baidu.mapapi.search.core.PoiInfo info = result.getPoiList().get(i);
                    poi.setAddress(info.address);
                    String name = info.name;
                    // The name falls back to the place's city, then to the first three characters
                    // of its address; an entry still unnamed is left out and logged.
                    if (TextUtils.isEmpty(name)) {
                        name = info.city;
                    }
                    if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(info.address)) {
                        name = info.address.length() > 3 ? info.address.substring(0, 3) : info.address;
                    }
                    poi.setName(name);
                    poi.setLat("" + info.location.latitude);
                    poi.setLng("" + info.location.longitude);
                    poi.setPostcode(info.postCode);
                    poi.setPhonenum(info.phoneNum);
                    if (!TextUtils.isEmpty(name)) {
                        fetch.add(poi);
                    } else {
                        Log.i("MapActivity", "没有找到附近的地址");
                    }
                }
            }
            // The first result creates and attaches the adapter and later ones replace its
            // contents, so confirmSelection stays blocked until a first result arrives.
            if (poiAdapter == null) {
                poiAdapter = new PoiInfoAdapter(this, fetch);
                poiList.setAdapter(poiAdapter);
            } else {
                poiAdapter.setPois(fetch);
            }
        }
    }

    private void confirmSelection() {
        // Nothing is confirmed until the list has loaded and an item is selected; the message asks
        // the user to wait.
        if (poiAdapter == null || poiAdapter.getSelectedPoi() == null) {
            showMessage("尚未加载到数据,请稍等");
            return;
        }
        if (reportMode) {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("ACTION_REPORT_WEATHER", poiAdapter.getSelectedPoi());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // Duplicates are detected by the address string alone.
            if (favoriteStore.contains(poiAdapter.getSelectedPoi().getAddress())) {
                showMessage("您所添加的地点已经存在，请重新选择");
            } else {
                PoiSearchHelper.choose(this, poiAdapter.getSelectedPoi(), new PoiChooseHandler(this));
            }
        }
    }

    @Override
    public void onPoiChoosed(PoiInfo poiInfo, String key, LatLng latLng) {
        // A non-empty key left-aligns the text, while an empty key centres it.
        if (!TextUtils.isEmpty(key))
            searchEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        else
            searchEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        searchEdit.setText(key);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        // Geocoding the chosen point refreshes the list through onGetReverseGeoCodeResult.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }
}
