package com.eltanix.air.fragments;

import com.eltanix.air.R;

public class FlightsInternationalFragment extends FlightsFragment  {
    @Override
    protected int getLocal() {
        // Returning INTERNATIONAL makes FlightsFragment pick the first label in onViewCreated.
        return INTERNATIONAL;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.international_flights);
    }
}
