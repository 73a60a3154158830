/*
 * Loads, on a background thread, the articles of one category in the app's current language and
 * returns the database result as the loader's data; nothing here closes that cursor.
 */
package com.eltanix.air.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;

public class ArticleLoader extends AsyncTaskLoader {

    private int mType;
    private Context mContext;

    public ArticleLoader(Context context, int type) {
        super(context);
        mType = type;
        mContext = context;
    }

    @Override
    public Object loadInBackground() {
        DatabaseManager databaseManager = DatabaseManager.getInstance(mContext);

        String lang = AppPreferenceManager.getInstance(mContext).getLanguage();

        // mType fills catId; the language is read from preferences at load time, so a language
        // change shows only after the loader reloads.
        String where = "catId = ? and lang = ?";
        String[] selectionArgs = new String[]{String.valueOf(mType), lang};
        return databaseManager.getAllRows("articles", where, selectionArgs);
    }
}
