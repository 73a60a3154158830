/*
 * Loads the companies of one type and language, groups them under "top" and "all" header rows, and
 * mixes in banners. loadInBackground reads the rows ordered by top and position. addPinnedHeaders
 * then inserts a header wherever the top value changes, and banners are placed by their position
 * field. The result holds Company rows, header Company objects and Banner objects together.
 */
package com.eltanix.air.loaders;

import android.content.Context;
import android.database.Cursor;

import com.eltanix.air.R;
import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.models.Banner;
import com.eltanix.air.models.Company;

import java.util.ArrayList;

public class CompanyLoader extends BannerSuperclassLoader {

    private String mType;
    private String mLang;


    public CompanyLoader(Context context, String lang, String type) {
        super(context);
        mLang = lang;
        mType = type;
    }

    /**
     * Inserts a header before each run of equal top values, so grouping holds only when rows with
     * the same top are adjacent, which the query order provides. For tops 1, 1, 0 the list becomes
     * header(top), c1, c2, header(all), c3, where each header has group set and carries its run's
     * top value.
     */
    private ArrayList<Object> addPinnedHeaders(ArrayList<Company> companies) {
        ArrayList<Object> resultList = new ArrayList<>();

        if (companies.size() > 0) {
            int prevTop = -1;

            for (Company company : companies) {
                if (prevTop != company.getTop()) {
                    Company companyHeader = new Company();

                    if (company.getTop() == 1) {
                        companyHeader.setTextTop(mContext.getString(R.string.top));
                    } else {
                        companyHeader.setTextTop(mContext.getString(R.string.all));
                    }
                    companyHeader.setTop(company.getTop());

                    companyHeader.setGroup(true);

                    resultList.add(companyHeader);

                    resultList.add(company);

                    prevTop = company.getTop();
                } else {
                    resultList.add(company);
                }
            }
        }
        return resultList;
    }


    @Override
    public ArrayList<Object> loadInBackground() {
        DatabaseManager databaseManager = DatabaseManager.getInstance(mContext);


        String where = "type = ? and lang = ?";
        String[] selectionArgs = new String[]{mType, mLang};

        // Orders by top, then position; the two flags are passed to DatabaseManager alongside
        // those columns.
        Cursor c = databaseManager.getAllRows("company", where, selectionArgs,
                new String[]{"top", "position"}, new boolean[]{false, true});

        ArrayList<Company> companies = new ArrayList<>();
        ArrayList<Object> result;
        if (c.moveToFirst() && c.getCount() > 0) {
            do {
                Company company = new Company(c);
                companies.add(company);
            } while (c.moveToNext());
        }
        c.close();

        // With no companies, no banners are fetched and an empty list is returned.
        if (companies.size() == 0) {
            result = new ArrayList<>();
        } else {
            result = addPinnedHeaders(companies);

            ArrayList<Banner> banners = getBanners();

            if (banners != null && banners.size() != 0) {
                // Banners are placed in the order received, and each insert shifts later indexes
                // and grows the size the next check sees. A top banner goes first. A middle banner
                // is added only when the list has more than 5 items, at index 8 or at the end when
                // shorter, so a size of 7 puts it at 7. A bottom banner is appended only past 10
                // items.
                for (Banner banner : banners) {
                    if (banner.getPosition().equals("top")) {
                        result.add(0, banner);
                    } else if (banner.getPosition().equals("middle") && result.size() > 5) {
                        result.add(Math.min(8, result.size()), banner);
                    } else if (banner.getPosition().equals("bottom") && result.size() > 10) {
                        result.add(result.size(), banner);
                    }
                }
            }
        }

        return result;


    }
}
