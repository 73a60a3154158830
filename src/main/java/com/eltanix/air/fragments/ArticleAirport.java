/*
 * Sets up the article list for category 1, supplying its title resource and an analytics label
 * read from string resources.
 */
package com.eltanix.air.fragments;

import com.eltanix.air.R;

public class ArticleAirport extends FragmentArticle {
    @Override
    public int catId() {
        return 1;
    }

    @Override
    public int getTitleId() {
        return R.string.airport;
    }

    @Override
    public String getLabel() {
        return getString(R.string.analytics_list_article_airport);
    }
}
