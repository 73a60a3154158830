/*
 * Sends the app's HTTP requests through OkHttp, using a lazily created shared instance that keeps
 * the application context. isOnline asks ConnectivityManager whether an active network is
 * connected. getJSONString performs a blocking GET on the shared client and returns the body text,
 * or null on an I/O failure. sendAddNotify and sendRemoveNotify post the same form to the
 * ADD_NOTIFY or REMOVE_NOTIFY URL and return the body, or an empty string on any failure. All
 * requests run synchronously through execute, so they must be called off the main thread.
 */
package com.eltanix.air.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.eltanix.air.constants.ApiConsts;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class NetworkManager implements ApiConsts {

    private static NetworkManager sInstance;
    private final Context mContext;
    private OkHttpClient mHttpClient;

    private NetworkManager(Context context) {
        //Достаточно ApplicationContext
        mContext = context.getApplicationContext();

        mHttpClient = new OkHttpClient();
    }

    public static NetworkManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetworkManager(context);
        }
        return sInstance;
    }

    //Проверяет доступность сети
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false.
        return networkInfo != null && networkInfo.isConnected();
    }

    //Отправка GET-запроса на сервер API, null при ошибке
    public String getJSONString(String uri) {
        String result = null;
        try {
            // execute blocks until the response arrives. The body is read whatever the status
            // code, so an error page is also returned as text.
            Response response = mHttpClient.newCall(getRequest(uri)).execute();
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String sendAddNotify(String regId, String flight, String timeStamp, String mode, String local) {
        return sendNotifyRequest(ADD_NOTIFY, regId, flight, timeStamp, mode, local);
    }

    public String sendRemoveNotify(String regId, String flight, String timeStamp, String mode, String local) {
        return sendNotifyRequest(REMOVE_NOTIFY, regId, flight, timeStamp, mode, local);
    }

    private Request getRequest(String uri) {
        return new Request.Builder().url(uri).get().build();
    }

    private String sendNotifyRequest(String url, String regId, String flight, String timeStamp, String mode, String local) {
        String result;
        TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
        // Replaces every hyphen in the flight with a space before sending, e.g. "AB-12" becomes
        // "AB 12".
        flight = flight.replace("-", " ");
        String uuid = telephonyManager.getDeviceId();
        try {
            //post request
            OkHttpClient httpClient = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("uiid", uuid)
                    .add("flight", flight)
                    .add("timestamp", timeStamp)
                    .add("mode", mode)
                    .add("local", local)
                    .add("os", "1")
                    .add("reg_id", regId)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)//post запрос(параметры)
                    .build();


            Response response = httpClient.newCall(request).execute();
            // A non-2xx status is turned into an exception, so it takes the same path as network
            // errors and yields an empty string.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            result = response.body().string();
            return result;
        } catch (Exception e) {
            // Callers can detect failure only by the empty string, which a successful empty body
            // would also produce.
            result = "";
            e.printStackTrace();
            return result;
        }
    }
}
