package com.eltanix.air.utils;

import android.content.Context;

import com.eltanix.air.managers.AppPreferenceManager;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The route between two points: the request to the directions server, and the decoding of the
 * route it answers.
 */
public class MapUtil {

    public static final String DIRECTIONS_URL = "http://maps.example/maps/api/directions/json";

    public static String makeURL(double sourceLat, double sourceLng, double destLat, double destLng, Context context) {
        return DIRECTIONS_URL + "?origin=" + sourceLat + "," + sourceLng
                + "&destination=" + destLat + "," + destLng
                + "&sensor=false&mode=driving&alternatives=false"
                + "&language=" + AppPreferenceManager.getInstance(context).getLanguage();
    }

    /**
     * The points of the first route's overview polyline, an empty list when the answer has no
     * route, or null when the answer can't be read.
     */
    public static List<LatLng> drawPath(String json) {
        JSONObject answer;
        try {
            answer = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
        List<LatLng> points = new ArrayList<>();
        try {
            JSONObject route = answer.getJSONArray("routes").getJSONObject(0);
            String encoded = route.getJSONObject("overview_polyline").getString("points");
            int index = 0, lat = 0, lng = 0;
            while (index < encoded.length()) {
                int[] delta = new int[2];
                for (int i = 0; i < 2; i++) {
                    int shift = 0, result = 0, b;
                    // Each value is split into 5-bit chunks, lowest first, each offset by 63;
                    // 0x20 marks that another chunk follows.
                    do {
                        b = encoded.charAt(index++) - 63;
                        result |= (b & 0x1f) << shift;
                        shift += 5;
                    } while (b >= 0x20);
                    delta[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
                }
                lat += delta[0];
                lng += delta[1];
                points.add(new LatLng(lat / 1E5, lng / 1E5));
            }
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            points.clear();
        }
        return points;
    }
}
