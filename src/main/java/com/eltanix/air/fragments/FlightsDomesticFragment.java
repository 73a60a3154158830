package com.eltanix.air.fragments;

import com.eltanix.air.R;

public class FlightsDomesticFragment extends FlightsFragment {

    @Override
    protected int getLocal() {
        // The list fragment labels LOCAL as local flights.
        return LOCAL;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.domestic_flights);
    }
}
