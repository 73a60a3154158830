/*
 * Feeds a pinned-section list from one mixed list of Banner and Company items, all drawn with the
 * single list_item_company layout. Rows are recycled, so getView first hides every part of a row
 * and then shows only the parts for the item's kind: a banner image, a group header, or a company
 * card. The company card has a background image, a flag thumbnail, a name and contacts, with the
 * images loaded through Picasso. getItemViewType marks group companies as type 0, which
 * isItemViewTypePinned turns into sticky headers. Subclasses supply only getDefault, the drawable
 * used as placeholder and fallback image.
 */
package com.eltanix.air.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltanix.air.R;
import com.eltanix.air.models.Banner;
import com.eltanix.air.models.Company;
import com.hb.views.PinnedSectionListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for company lists with banners and pinned group headers.
 */
public abstract class CompanyAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Caches a row's child views in the row's tag, so findViewById runs only when the row is first
     * inflated.
     */
    private static class ViewHolder {
        private ImageView mImageViewBanner;
        private ImageView mImageViewInfoBck;
        private ImageView mImageViewFlag;
        private TextView mTextAddress;
        private TextView mTextName;
        private FrameLayout mRoot;
        private View mBlack;
        private AppCompatTextView mAppCompatTextViewHeader;
    }

    /**
     * Held by reference, not copied, so the adapter reads the caller's list; changes to it show
     * after notifyDataSetChanged.
     */
    private List<Object> mObjects;
    private Context mContext;
    private LayoutInflater mInflater;

    public CompanyAdapter(Context context, ArrayList<Object> items) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mObjects = items;
    }

    /**
     * Replaces the adapter data and notifies that the data set has changed.
     * @param items is new array data for the adapter.
     */
    public void swapData(ArrayList<Object> items) {
        mObjects = items;
        notifyDataSetChanged();
    }

    /**
     * Ids are positions, so they change when swapData reorders or replaces the items.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // A recycled row was inflated here earlier and already carries its ViewHolder in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_company, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mImageViewBanner = (ImageView) convertView.
                    findViewById(R.id.listItemCompany_banner);
            viewHolder.mBlack = convertView.findViewById(R.id.ListItemCompany_click_black);

            viewHolder.mImageViewInfoBck = (ImageView) convertView.
                    findViewById(R.id.listItemCompany_bckImg);
            viewHolder.mTextAddress = (TextView) convertView.
                    findViewById(R.id.listItemCompany_address);
            viewHolder.mTextName = (TextView) convertView.
                    findViewById(R.id.listItemCompany_name);
            viewHolder.mImageViewFlag = (ImageView) convertView.
                    findViewById(R.id.listItemCompany_flag);
            viewHolder.mRoot = (FrameLayout) convertView.findViewById(R.id.listItemCompany_info);
            viewHolder.mAppCompatTextViewHeader = (AppCompatTextView) convertView.
                    findViewById(R.id.listItemCompany_header);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();

        Object obj = mObjects.get(position);
        // Resets every part a previous item may have shown; below, each item kind turns back on
        // only its own parts. An item that is neither a Banner nor a Company therefore shows only
        // the banner view, with no new image loaded.
        viewHolder.mBlack.setVisibility(View.GONE);
        viewHolder.mAppCompatTextViewHeader.setVisibility(View.GONE);
        viewHolder.mImageViewBanner.setVisibility(View.VISIBLE);
        viewHolder.mRoot.setVisibility(View.GONE);
        //Since we can use our adapter as for Company and as for Ads, we
        //should reload it accordingly.
        final ImageView bannerIV = viewHolder.mImageViewBanner;
        final ImageView bckIV = viewHolder.mImageViewInfoBck;
        final ImageView flagIV = viewHolder.mImageViewFlag;
        flagIV.setVisibility(View.GONE);
        if (obj instanceof Banner) {
            Banner banner = (Banner) obj;
            String ImageUrl = banner.getPrevImg();
            // No request is made for a null or empty URL, and the banner view is hidden then, as
            // after a failed load.
            if (ImageUrl != null && !ImageUrl.equals("")) {
                Picasso.with(mContext).load(banner.getPrevImg())
                        .into(viewHolder.mImageViewBanner, new com.squareup.picasso.Callback() {

                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                bannerIV.setVisibility(View.GONE);
                            }
                        });
            } else bannerIV.setVisibility(View.GONE);
        } else if (obj instanceof Company) {
            final Company company = (Company) obj;
            viewHolder.mImageViewBanner.setVisibility(View.GONE);

            if (company.isGroup()) {
                // A getTop() of 0 labels the group "all"; any other value labels it "top".
                String text = company.getTop() == 0 ?
                        mContext.getString(R.string.all) : mContext.getString(R.string.top);
                viewHolder.mAppCompatTextViewHeader.setText(text);
                viewHolder.mAppCompatTextViewHeader.setVisibility(View.VISIBLE);
            } else {
                // getArticleImg and getPhotoThumb must not return null here, because isEmpty is
                // called on them directly.
                if (!company.getArticleImg().isEmpty())
                    Picasso.with(mContext).load(company.getArticleImg()).
                            placeholder(getDefault()).into(bckIV, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                else
                    Picasso.with(mContext).load(getDefault()).into(bckIV, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                if (!company.getPhotoThumb().isEmpty())
                    Picasso.with(mContext).load(company.getPhotoThumb()).
                            placeholder(getDefault()).into(flagIV, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // The flag stays hidden, from the reset above, until its thumbnail has
                            // loaded, so a failed load shows no flag.
                            flagIV.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                else
                    // A recycled row drops the load it started for its earlier company.
                    Picasso.with(mContext).cancelRequest(flagIV);

                viewHolder.mTextName.setText(company.getTitle());
                viewHolder.mTextAddress.setText(company.getContacts());
                viewHolder.mRoot.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = mObjects.get(position);
        return (obj instanceof Company && ((Company) obj).isGroup()) ? 0 : 1;
    }

    /**
     * Drawable resource id, used as the loading placeholder and as the background when a company
     * has no article image.
     */
    public abstract int getDefault();
}
