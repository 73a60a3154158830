/*
 * Stand-in for the pinned-section ListView library, which no registry here serves: a ListView
 * whose adapter marks the header rows; the headers scroll with the list.
 */
package com.hb.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {
    private boolean mShadowVisible = true;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowVisible(boolean visible) {
        mShadowVisible = visible;
    }

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }
}
