package com.eltanix.air.adapters;

import android.content.Context;

import com.eltanix.air.R;

import java.util.ArrayList;

/**
 * Realization of CompanyAdapter. Uses CompanyAdapter as a template for
 * creating Travel-Agency companies adapter.
 */
public class CompanyTravelsAgencyAdapter extends CompanyAdapter {

    public CompanyTravelsAgencyAdapter(Context context, ArrayList<Object> items) {
        super(context, items);
    }

    /**
     * The podrobyee drawable is the placeholder and fallback background for travel-agency rows
     * without an article image.
     */
    @Override
    public int getDefault() {
        return R.drawable.podrobyee;
    }
}
