package com.eltanix.air.adapters;

import android.content.Context;

import com.eltanix.air.R;

import java.util.ArrayList;

/**
 * Realization of CompanyAdapter. Uses CompanyAdapter as a template for
 * creating hotel companies adapter.
 */
public class CompanyHotelsAdapter extends CompanyAdapter {

    public CompanyHotelsAdapter(Context context, ArrayList<Object> items) {
        super(context, items);
    }

    /**
     * The hotel drawable is the placeholder and fallback background for hotel rows without an
     * article image.
     */
    @Override
    public int getDefault() {
        return R.drawable.hotel;
    }
}
