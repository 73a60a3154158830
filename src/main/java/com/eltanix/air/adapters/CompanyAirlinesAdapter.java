package com.eltanix.air.adapters;

import android.content.Context;

import com.eltanix.air.R;

import java.util.ArrayList;

/**
 * Realization of CompanyAdapter. Uses CompanyAdapter as a template for
 * creating airlines companies adapter.
 */
public class CompanyAirlinesAdapter extends CompanyAdapter {

    public CompanyAirlinesAdapter(Context context, ArrayList<Object> items) {
        super(context, items);
    }

    /**
     * The airplane drawable is the placeholder and fallback background for airline rows without an
     * article image.
     */
    @Override
    public int getDefault() {
        return R.drawable.airplane;
    }
}
