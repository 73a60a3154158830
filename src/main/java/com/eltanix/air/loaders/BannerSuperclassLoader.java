/*
 * Base for list loaders that mix banners into their rows. getBanners prefers fresh banners from
 * the network and replaces the cached banners table with them. It falls back to that cache when
 * offline or when the response cannot be parsed. Subclasses call it from loadInBackground after
 * building their own rows.
 */
package com.eltanix.air.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.managers.NetworkManager;
import com.eltanix.air.managers.ParserManager;
import com.eltanix.air.models.Banner;

import java.util.ArrayList;

public abstract class BannerSuperclassLoader extends AsyncTaskLoader<ArrayList<Object>> {

    /**
     * Protected so subclasses can reach resources and the database through it.
     */
    protected Context mContext;
    private NetworkManager mNetworkManager;


    public BannerSuperclassLoader(Context context) {
        super(context);
        mContext = context;
        mNetworkManager = NetworkManager.getInstance(context);
    }


    /**
     * Can return null after a failed insert or when the cache is empty, so callers check for null
     * as well as size.
     */
    public ArrayList<Banner> getBanners() {
        DatabaseManager databaseManager = DatabaseManager.getInstance(mContext);

        ArrayList<Banner> banners;
        if (mNetworkManager.isOnline()) {
            String url = "http://banners.example/api/getbanners/application/1";
            String json = mNetworkManager.getJSONString(url);
            banners = ParserManager.getBanners(json);
            if (banners != null) {
                // Clearing before inserting keeps the table equal to the latest response; an
                // insert returning -1 stops the loop and returns null, leaving only the rows
                // inserted so far.
                databaseManager.clearTable("banners");
                for (Banner banner : banners) {
                    long rowId = databaseManager.insertRow("banners", banner.getContentValues());
                    if (rowId == -1) {
                        return null;
                    }
                }
            } else {
                banners = getBannersFromDB();
            }
        } else {
            banners = getBannersFromDB();
        }

        return banners;
    }

    /**
     * Reads every cached banner row into a list; an empty table yields null rather than an empty
     * list.
     */
    private ArrayList<Banner> getBannersFromDB() {
        ArrayList<Banner> banners = null;

        Cursor c = DatabaseManager.getInstance(mContext).getAllRows("banners");

        if (c.moveToFirst() && c.getCount() > 0) {
            banners = new ArrayList<>();
            do {
                Banner banner = new Banner(c);
                banners.add(banner);
            } while (c.moveToNext());
        }
        c.close();
        return banners;
    }

}
