/*
 * Shows a company's location on a Google Map and offers three floating-menu actions: center on the
 * company, center on the device's own position, and draw a route between the two. onCreate reads
 * the company coordinates from the intent, starts GPS use through GpsUtils and adds the map
 * fragment. The map only arrives later in onMapReady, so every action checks mMap first. The route
 * action builds a URL with MapUtil and hands it to MapRouteLoader through the loader manager, and
 * onLoadFinished draws the returned points; mRouteDrawn links the request to its result. GPS
 * updates run only between onResume and onPause.
 */
package com.eltanix.air.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.eltanix.air.R;
import com.eltanix.air.constants.StringConsts;
import com.eltanix.air.loaders.MapRouteLoader;
import com.eltanix.air.utils.GpsUtils;
import com.eltanix.air.utils.MapUtil;
import com.eltanix.air.utils.StringUtil;
import com.eltanix.air.views.FloatingActionMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * Activity showing the company position on a google map.
 *
 * It has a FloatingActionMenu on the Map.
 * It shows different actions, draws a route (Finding a path) to the company, returns to
 * company position, or own position.
 */
public class MapActivity extends AppCompatActivity implements View.OnClickListener,
        OnMapReadyCallback, StringConsts, LoaderManager.LoaderCallbacks<List<LatLng>> {
    /**
     * Added to the layout even when Play Services is missing, but in that case it is never asked
     * for its map.
     */
    private SupportMapFragment mMapFragment;
    /**
     * Null until onMapReady runs, and it stays null when Play Services is unavailable, because
     * getMapAsync is then never called.
     */
    private GoogleMap mMap;
    private LatLng mCompanyPosition;
    /**
     * Own position, taken from the first available fix and then kept. Later taps reuse it rather
     * than reading a new fix, so only one own-position marker is ever added.
     */
    private LatLng mMyLocation;
    private FrameLayout mMapUnavailable;
    private FloatingActionMenu mFamInstance;
    /**
     * Set only when getMapAsync was requested; onMapReady places the camera and the company marker
     * only when it is true.
     */
    private boolean mMapAvailable;
    /**
     * Set before the route request starts, so repeated taps don't start another load. A failed or
     * empty route result clears it.
     */
    private boolean mRouteDrawn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        mMapUnavailable = (FrameLayout) findViewById(R.id.company_mapUnavalailable);
        // The intent must carry extras, since b is used without a check. Bundle.getDouble gives
        // 0.0 for a missing key, so a missing coordinate places the company at 0.0 rather than
        // failing.
        Bundle b = getIntent().getExtras();
        GpsUtils.openGPSConnection(this);
        GpsUtils.showGPSNotifications();
        // ARGUMENT_MAP_X is read as latitude and ARGUMENT_MAP_Y as longitude.
        mCompanyPosition = new LatLng(b.getDouble(ARGUMENT_MAP_X), b.getDouble(ARGUMENT_MAP_Y));
        mMapFragment = SupportMapFragment.newInstance();
        //show either map, or explanation why map is hidden
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            mMapFragment.getMapAsync(this);
            mMapAvailable = true;
        } else {
            mMapAvailable = false;
            mMapUnavailable.setVisibility(View.VISIBLE);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.company_mapContainer, mMapFragment).commit();
        mFamInstance = new FloatingActionMenu();
        // Only the first, second and third sub-buttons get listeners, all of them this activity;
        // onClick tells them apart by view id.
        mFamInstance.initView(this, mMapUnavailable.getRootView(), 4);
        mFamInstance.getMainButton().setBitmap(R.drawable.plus);
        mFamInstance.getFirstButton().setBitmap(R.drawable.find_path);
        mFamInstance.getSecondButton().setBitmap(R.drawable.find_company);
        mFamInstance.getThirdButton().setBitmap(R.drawable.find_me);
        mFamInstance.getFirstButton().setText(getString(R.string.map_find_path));
        mFamInstance.getSecondButton().setText(getString(R.string.map_find_company));
        mFamInstance.getThirdButton().setText(getString(R.string.map_find_me));
        mFamInstance.getFirstButton().setOnClickListener(this);
        mFamInstance.getSecondButton().setOnClickListener(this);
        mFamInstance.getThirdButton().setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so location updates run only while the activity is in the
        // foreground.
        GpsUtils.addGPSUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GpsUtils.removeGPSUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the showGPSNotifications call made in onCreate.
        GpsUtils.hideGPSNotifications();
    }

    /**
     * Every branch ends with toggleAnimation, so the menu toggles after each tap whatever the
     * outcome, including when a toast is shown instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatingActionMenu_third:
                if (GpsUtils.checkGPSEnabled()) {
                    if (GpsUtils.checkLocationAvailable()) {
                        // Without a map there is nothing to mark or move.
                        if (mMap != null) {
                            if (mMyLocation == null) {
                                mMyLocation = new LatLng(GpsUtils.getLatitude(), GpsUtils.getLongitude());
                                mMap.addMarker(new MarkerOptions().position(mMyLocation).icon(getMarkerIcon("#38C626")));
                            }
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(mMyLocation)
                                    .zoom(15.0F)
                                    .build();
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                            mMap.animateCamera(cameraUpdate);
                        }
                    } else
                        StringUtil.showToast(this, R.string.location_loc_wait);
                } else
                    StringUtil.showToast(this, R.string.location_service_wait);
                mFamInstance.toggleAnimation();
                break;
            case R.id.floatingActionMenu_second:
                if (mMap != null) {
                    // Records own position from the current fix too, once there is one, so the own
                    // marker appears when centering on the company.
                    if (mMyLocation == null && GpsUtils.checkLocationAvailable()) {
                        mMyLocation = new LatLng(GpsUtils.getLatitude(), GpsUtils.getLongitude());
                        mMap.addMarker(new MarkerOptions().position(mMyLocation).icon(getMarkerIcon("#38C626")));
                    }
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(mCompanyPosition)
                            .zoom(15.0F)
                            .build();
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                    mMap.animateCamera(cameraUpdate);
                }
                mFamInstance.toggleAnimation();
                break;
            case R.id.floatingActionMenu_first:
                if (GpsUtils.checkGPSEnabled()) {
                    if (GpsUtils.checkLocationAvailable()) {
                        // Also requires the map, because onLoadFinished draws on mMap without
                        // checking it.
                        if (mMap != null) drawRoute();
                    } else StringUtil.showToast(this, R.string.location_loc_wait);
                } else
                    StringUtil.showToast(this, R.string.location_service_wait);
                mFamInstance.toggleAnimation();
                break;
        }
    }

    /**
     * Draws the route to the company once, loading its points with a loader.
     */
    public void drawRoute() {
        // A second call does nothing while a load is running or after a route has been drawn. Only
        // the null and empty outcomes in onLoadFinished reset the flag.
        if (!mRouteDrawn) {
            mRouteDrawn = true;
            Bundle bundle = new Bundle();
            // The route starts from the current GPS fix read here, not from mMyLocation, so it
            // works before the find-me action has been used.
            bundle.putString(ARGUMENT_MAP_URL, MapUtil.makeURL(GpsUtils.getLatitude(),
                    GpsUtils.getLongitude(), mCompanyPosition.latitude, mCompanyPosition.longitude, this));
            // Loader id 0 is the only id this activity uses. forceLoad starts the load right away,
            // and the result arrives in onLoadFinished.
            getSupportLoaderManager().initLoader(0, bundle, this).forceLoad();
        }
    }

    /**
     * Turns a hex colour into a default map pin of the same hue, dropping saturation and
     * brightness because defaultMarker takes only a hue. For "#38C626", R 56, G 198 and B 38 give
     * a hue of 60 × (38 − 56) / 160 + 120 = 113.25 degrees, a green pin. Color.parseColor throws
     * IllegalArgumentException for a string it cannot read.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    /**
     * Moves the camera without animation, unlike the menu actions, so the map opens already at
     * zoom 15 on the company. The company marker is added here, once.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (mMapAvailable) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(mCompanyPosition)
                    .zoom(15.0F)
                    .build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            mMap.moveCamera(cameraUpdate);
            mMap.addMarker(new MarkerOptions().position(mCompanyPosition));
        }
    }

    /**
     * args is the bundle built in drawRoute, holding the route URL under ARGUMENT_MAP_URL.
     */
    @Override
    public Loader<List<LatLng>> onCreateLoader(int id, Bundle args) {
        return new MapRouteLoader(this, args.getString(ARGUMENT_MAP_URL));
    }

    @Override
    public void onLoadFinished(Loader<List<LatLng>> loader, List<LatLng> data) {
        // There are three outcomes. null means no network access and an empty list no route;
        // both clear the flag so the route can be requested again. Otherwise a 12-pixel geodesic
        // polyline is drawn.
        if (data == null) {
            mRouteDrawn = false;
            StringUtil.showToast(this, R.string.error_value_no_internet_access);
        } else if (data.size() == 0) {
            mRouteDrawn = false;
            StringUtil.showToast(this, R.string.error_value_draw_route);
        } else mMap.addPolyline((new PolylineOptions().
                addAll(data).
                width(12).
                color(Color.parseColor("#05b1fb")).
                geodesic(true)));
    }

    /**
     * The activity keeps no reference to the loaded list, so there is nothing to clear; a polyline
     * that was already drawn stays on the map.
     */
    @Override
    public void onLoaderReset(Loader<List<LatLng>> loader) {
    }
}
