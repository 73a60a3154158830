package com.eltanix.air.adapters;

import android.content.Context;

import com.eltanix.air.R;

import java.util.ArrayList;

/**
 * Realization of CompanyAdapter. Uses CompanyAdapter as a template for
 * creating taxi companies adapter.
 */
public class CompanyTaxiAdapter extends CompanyAdapter {

    public CompanyTaxiAdapter(Context context, ArrayList<Object> items) {
        super(context, items);
    }

    /**
     * The taxi drawable is the placeholder and fallback background for taxi rows without an
     * article image.
     */
    @Override
    public int getDefault() {
        return R.drawable.taxi;
    }
}
