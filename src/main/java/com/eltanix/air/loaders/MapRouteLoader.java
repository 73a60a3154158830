/*
 * Loads a route from a URL supplied by the caller, the way MapLoader does for coordinates: offline
 * it returns null, otherwise it fetches the JSON and decodes it into points with MapUtil.drawPath.
 */
package com.eltanix.air.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.eltanix.air.managers.NetworkManager;
import com.eltanix.air.utils.MapUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class MapRouteLoader extends AsyncTaskLoader<List<LatLng>> {

    private NetworkManager mNetworkManager;
    private Context mContext;
    private String mUrl;

    public MapRouteLoader(Context context, String url) {
        super(context);
        mUrl = url;
        mContext = context;
        mNetworkManager = NetworkManager.getInstance(context);
    }

    @Override
    public List<LatLng> loadInBackground() {
        List<LatLng> result = null;

        // The connectivity check comes before any request, so a null result also stands for being
        // offline.
        if (!mNetworkManager.isOnline()) {
            result = null;
        } else {
            String json = mNetworkManager.getJSONString(mUrl);
            result = MapUtil.drawPath(json);
        }
        return result;
    }


}
