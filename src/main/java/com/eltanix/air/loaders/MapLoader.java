/*
 * Fetches a route polyline between two coordinates. When online, it requests the URL that MapUtil
 * builds from the source and destination and decodes the response into points with
 * MapUtil.drawPath. When offline, the result is null.
 */
package com.eltanix.air.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.eltanix.air.managers.NetworkManager;
import com.eltanix.air.utils.MapUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class MapLoader extends AsyncTaskLoader<List<LatLng>> {

    private NetworkManager mNetworkManager;
    private Context mContext;
    private double mSourceLat;
    private double mSourceLng;
    private double mDestLat;
    private double mDestLng;

    /**
     * Source and destination are fixed at construction, so a different route needs a new loader.
     */
    public MapLoader(Context context, double sorceLat, double sorceLng, double destLat, double destLng) {
        super(context);
        mContext = context;
        mNetworkManager = NetworkManager.getInstance(context);
        mSourceLat = sorceLat;
        mSourceLng = sorceLng;
        mDestLat = destLat;
        mDestLng = destLng;
    }

    @Override
    public List<LatLng> loadInBackground() {
        List<LatLng> result = null;

        // When offline, null is returned without any request, so callers must treat null as no
        // route.
        if (checkInternet()) {
            String json = mNetworkManager.getJSONString(MapUtil.makeURL(mSourceLat, mSourceLng, mDestLat, mDestLng, mContext));

            result = MapUtil.drawPath(json);

        }

        return result;
    }

    private boolean checkInternet() {
        return mNetworkManager.isOnline();
    }

}
