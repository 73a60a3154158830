package com.eltanix.air.fragments;

import com.eltanix.air.R;

public class FlightsDomesticFragment extends FlightsFragment {

    @Override
    protected int getLocal() {
        // 1 is a non-zero local flag; the list fragment labels it as local flights.
        return 1;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.domestic_flights);
    }
}
