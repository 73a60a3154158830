package com.eltanix.air.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltanix.air.R;
import com.eltanix.air.utils.CursorUtil;

/**
 * The article titles of one category, one row each.
 */
public class ArticleListAdapter extends CursorAdapter {

    public ArticleListAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_item_article, parent, false);
    }

    /**
     * A recycled row may still be darkened from the tap that opened an article.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.article_list_title)).setText(CursorUtil.getCursorString(cursor, "title"));
        view.findViewById(R.id.list_item_bck).setVisibility(View.GONE);
    }
}
