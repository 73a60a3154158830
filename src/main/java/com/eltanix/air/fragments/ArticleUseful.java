/*
 * Sets up the article list for category 2, supplying the useful-information title and an analytics
 * label looked up from string resources.
 */
package com.eltanix.air.fragments;

import com.eltanix.air.R;

public class ArticleUseful extends FragmentArticle {
    @Override
    public int catId() {
        return 2;
    }

    @Override
    public int getTitleId() {
        return R.string.useful_information;
    }

    @Override
    public String getLabel() {
        return getString(R.string.analytics_list_article_useful);
    }
}
