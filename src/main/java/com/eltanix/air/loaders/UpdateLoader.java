/*
 * Asks the server whether a newer app version exists. It returns the parsed Update as a
 * one-element list, or null when there is nothing to show. The request runs only under conditions
 * stored in AppPreferenceManager, and the loader reads that state but never writes it.
 */
package com.eltanix.air.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.eltanix.air.constants.ApiConsts;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.managers.NetworkManager;
import com.eltanix.air.managers.ParserManager;
import com.eltanix.air.models.Update;

import java.util.ArrayList;

public class UpdateLoader extends AsyncTaskLoader<ArrayList<Object>> implements ApiConsts {

    private Context mContext;
    private NetworkManager mNetworkManager;
    private DatabaseManager mDatabaseManager;

    public UpdateLoader(Context context) {
        super(context);
        mContext = context;
        mNetworkManager = NetworkManager.getInstance(context);
        mDatabaseManager = DatabaseManager.getInstance(context);
    }

    @Override
    public ArrayList<Object> loadInBackground() {
        AppPreferenceManager ap = AppPreferenceManager.getInstance(mContext);
        // All three must hold: the update dialog is still allowed, no check time was recorded
        // within the last 6 hours, and the device is online. Otherwise no request is made.
        if(!(ap.isUpdateCanShow()&&!ap.isUpdateShowRecently()&&mNetworkManager.isOnline())){
            return null;
        }
        String lang = AppPreferenceManager.getInstance(mContext).getLanguage();
        String URL = "http://air.example/api/".concat(VERSION_URL).concat(lang);
        String body = mNetworkManager.getJSONString(URL);
        Update update = ParserManager.getUpdateStatus(body);
        // A body that ParserManager cannot turn into an Update counts as no update. So does a
        // version equal to the built-in "2.0.3", compared ignoring case.
        if(update==null|| update.getVersion().equalsIgnoreCase("2.0.3")){
            return null;
        }
        ArrayList<Object> result = new ArrayList<>();
        result.add(update);
        return result;
    }
}
