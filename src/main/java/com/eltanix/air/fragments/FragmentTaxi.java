/*
 * Lists taxi companies on top of ListFragment, which drives the views and calls back here for the
 * adapter, titles, loader ID, analytics label, default image and the service request.
 * CompanyLoader reads rows filtered by the stored language and the "taxi" type. onLoadFinished
 * shows them and decides whether to ask the service for fresh data: when nothing is cached, or
 * when the sampled company's update time is a day old or more. Once the service reports it has
 * finished, ListFragment forces the loader again and the new rows pass back through
 * onLoadFinished.
 */
package com.eltanix.air.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.eltanix.air.R;
import com.eltanix.air.adapters.CompanyAdapter;
import com.eltanix.air.adapters.CompanyTaxiAdapter;
import com.eltanix.air.loaders.CompanyLoader;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.models.Company;

import java.util.ArrayList;

public class FragmentTaxi extends ListFragment {

    private CompanyTaxiAdapter mCompanyTaxiAdapter;
    /**
     * The same value filters the loader's query and goes to the service as the table condition, so
     * fetched rows are stored where the loader reads them.
     */
    private final String TYPE = "taxi";

    @Override
    public Loader<ArrayList<Object>> onCreateLoader(int id, Bundle args) {
        // The animation shown here is hidden in onLoadFinished once rows arrive.
        getMainActivity().showTurbineAnimation();
        return new CompanyLoader(getActivity(), AppPreferenceManager.getInstance(getActivity()).getLanguage(), TYPE);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Object>> loader, ArrayList<Object> data) {
        mCompanyTaxiAdapter.swapData(data);
        getMainActivity().hideTurbineAnimation();

        if (mCompanyTaxiAdapter.getCount() == 0){
            startService();
        } else{
            // Only the item at position 3, or the last one in a shorter list, is checked for its
            // update time. If that item is not a Company, no refresh is started.
            Object lastObject = mCompanyTaxiAdapter.getItem(Math.min(3, mCompanyTaxiAdapter.getCount() - 1));
            if (lastObject instanceof Company) {
                long updateTime = ((Company) lastObject).getLocalUpdateTime();

                long currentTime = System.currentTimeMillis();
                // 24 × 60 × 60 × 1000 ms. For example, with updateTime 1,000 and now 86,401,000,
                // the sum 1,000 + 86,400,000 is <= now, so a refresh starts. An updateTime of 0
                // never starts one.
                long timer = 86400000L;

                // reload from the server when the cached data is older than a day
                if (updateTime != 0 && updateTime + timer <= currentTime) {
                    startService();
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Object>> loader) {

    }

    @Override
    protected CompanyAdapter getAdapter() {
        // Created lazily because ListFragment.initUI asks for the adapter before onLoadFinished
        // uses this field directly, and both must share one instance.
        if (mCompanyTaxiAdapter == null)
            mCompanyTaxiAdapter = new CompanyTaxiAdapter(getActivity(), new ArrayList<Object>());

        return mCompanyTaxiAdapter;
    }

    @Override
    protected String getTitleGreen() {
        return "";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.taxi);
    }

    @Override
    protected int getLoaderId() {
        return COMPANY_TAXI_LOADER;
    }

    @Override
    protected String getLabel() {
        return getString(R.string.analytics_list_taxi);
    }

    @Override
    protected int getDefaultImageID() {
        return R.drawable.taxi;
    }

    @Override
    protected void startService() {
        Intent intentCompany = getIntent(ACTION_COMPANY);
        // The service receives the URL path "taxi/", the JSON key "to" and the type that tags the
        // stored rows.
        intentCompany.putExtra(ARGUMENT_COMPANY_URL, "taxi/");
        intentCompany.putExtra(ARGUMENT_COMPANY_JSON_ENTER, "to");
        intentCompany.putExtra(ARGUMENT_COMPANY_TABLE_CONDITION, TYPE);
        getActivity().startService(intentCompany);
    }
}
