/*
 * Gives FragmentAbout the about-company page, an HTML asset chosen by the saved language (language
 * "en" gives html/en/about_company.html), plus its title and analytics screen name.
 */
package com.eltanix.air.fragments;

import com.eltanix.air.R;
import com.eltanix.air.managers.AppPreferenceManager;

public class FragmentAboutCompany extends FragmentAbout {
    @Override
    public String getFileName() {
        return "html/" + AppPreferenceManager.getInstance(getActivity()).getLanguage() + "/about_company.html";
    }

    @Override
    public int getTitleId() {
        return R.string.about_company;
    }

    @Override
    public String getScreenName() {
        return getString(R.string.analytics_screen_about_company);
    }
}
