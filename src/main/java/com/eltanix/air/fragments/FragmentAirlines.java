/*
 * Shows the list of airlines. A CompanyLoader reads companies of type "avia" in the saved language
 * into CompanyAirlinesAdapter, and startService asks the company service to download them. The
 * service is started when a load returns nothing or when the sampled entry is over a day old.
 * getAdapter creates the adapter lazily, and onLoadFinished uses the field directly, so getAdapter
 * must have run before the first load result arrives.
 */
package com.eltanix.air.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.eltanix.air.R;
import com.eltanix.air.adapters.CompanyAdapter;
import com.eltanix.air.adapters.CompanyAirlinesAdapter;
import com.eltanix.air.loaders.CompanyLoader;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.models.Company;

import java.util.ArrayList;

public class FragmentAirlines extends ListFragment {
    private CompanyAirlinesAdapter mCompanyAirlinesAdapter;
    /**
     * TYPE is both the loader's company type and the service's URL path and table condition, so
     * the download fills the data the loader asks for.
     */
    private final String TYPE = "avia";

    public FragmentAirlines() {
        super();
    }

    @Override
    public Loader<ArrayList<Object>> onCreateLoader(int id, Bundle args) {
        // The turbine animation starts with each new loader and is hidden in onLoadFinished.
        getMainActivity().showTurbineAnimation();
        return new CompanyLoader(getActivity(), AppPreferenceManager.getInstance(getActivity()).getLanguage(), TYPE);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Object>> loader, ArrayList<Object> data) {
        mCompanyAirlinesAdapter.swapData(data);
        getMainActivity().hideTurbineAnimation();
        if (mCompanyAirlinesAdapter.getCount() == 0) {
            startService();
        } else {
            // Freshness is judged only from the item at position 3, or the last one in a shorter
            // list. If that item is not a Company, no refresh is started.
            Object item = mCompanyAirlinesAdapter.getItem(Math.min(3, mCompanyAirlinesAdapter.getCount() - 1));
            if (item instanceof Company) {
                Company company = (Company) item;
                // timer is one day in milliseconds, 86,400,000. Example: an update at 1,000,000 is
                // refreshed once the clock reaches 87,400,000. An update time of 0 skips the
                // refresh.
                long timer = 60 * 60 * 24 * 1000, update_time = company.getLocalUpdateTime(), current_ime = System.currentTimeMillis();
                if (update_time != 0 && update_time + timer <= current_ime) {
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
        // Created once on first request and reused, so the field and the adapter given to the base
        // class stay the same object.
        if (mCompanyAirlinesAdapter == null) {
            mCompanyAirlinesAdapter = new CompanyAirlinesAdapter(getActivity(), new ArrayList<Object>());
        }
        return mCompanyAirlinesAdapter;
    }

    @Override
    protected String getTitleGreen() {
        return "";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.airlines);
    }

    @Override
    protected int getLoaderId() {
        return COMPANY_TAXI_LOADER;
    }

    @Override
    protected String getLabel() {
        return getString(R.string.analytics_list_airlines);
    }

    @Override
    protected int getDefaultImageID() {
        return R.drawable.airplane;
    }

    @Override
    protected void startService() {
        // The URL gets "avia/" while the table condition gets the bare TYPE.
        Intent intent = getIntent(ACTION_COMPANY);
        intent.putExtra(ARGUMENT_COMPANY_URL, TYPE + "/");
        intent.putExtra(ARGUMENT_COMPANY_JSON_ENTER, "to");
        intent.putExtra(ARGUMENT_COMPANY_TABLE_CONDITION, TYPE);
        getActivity().startService(intent);
    }
}
