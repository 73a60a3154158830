/*
 * Feeds a pinned-section list that mixes banner images, day headers and flight rows in one list of
 * plain objects. getItemViewType splits rows into two view types, and isItemViewTypePinned makes
 * type 0, the day headers, stick to the top while scrolling. getView inflates the same layout for
 * every row, hides all of its sections, then shows only the ones the current object needs, with
 * images loaded asynchronously through Picasso. Taps on the bell button go back to the caller with
 * the row position read from the button's tag, and addAll swaps the whole contents and asks the
 * list to redraw.
 */
package com.eltanix.air.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltanix.air.R;
import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.models.Banner;
import com.eltanix.air.models.FlightInfo;
import com.eltanix.air.utils.StringUtil;
import com.hb.views.PinnedSectionListView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FlightsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context mContext;
    /**
     * Holds the caller's list by reference, so addAll's clear and refill change that same list
     * instance.
     */
    private List<Object> mObjects;
    private LayoutInflater mInflater;
    private DatabaseManager mDatabaseManager;
    private RemindClickInterface mRemindClickInterface;
    /**
     * Starts true and is only ever set to false, by setIconNotClickable, after which bell taps are
     * ignored.
     */
    private boolean isClickable;

    public FlightsAdapter(Context context, ArrayList<Object> objects, RemindClickInterface remindClickInterface) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mObjects = objects;
        mDatabaseManager = DatabaseManager.getInstance(mContext);
        mRemindClickInterface = remindClickInterface;
        isClickable = true;
    }

    /**
     * A null argument is ignored and leaves the current rows in place; otherwise the contents are
     * replaced rather than appended.
     */
    public void addAll(ArrayList<Object> objects) {
        if (objects != null) {
            mObjects.clear();
            mObjects.addAll(objects);
            notifyDataSetChanged();
        }
    }

    /**
     * One-way switch; getView clears the bell background on every later bind, and the click
     * listener checks this flag at tap time.
     */
    public void setIconNotClickable() {
        isClickable = false;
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
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever addAll reorders or replaces the rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        View listItem = convertView;
        // Only a fresh inflate does the findViewById lookups; recycled rows get the cached holder
        // from the view's tag.
        if (listItem == null) {
            listItem = mInflater.inflate(R.layout.list_item_flights, parent, false);

            holder = new FlightsAdapter.ViewHolder();
            holder.mBlack = listItem.findViewById(R.id.ListItemFlights_click_black);
            holder.mAppCompatTextViewHeader = (AppCompatTextView) listItem.findViewById(R.id.ListItemFlights_Header);
            holder.mImageViewBanner = (ImageView) listItem.findViewById(R.id.ListItemFlights_Banner);
            holder.mRelativeLayoutInfo = (FrameLayout) listItem.findViewById(R.id.ListItemFlights_Item);
            holder.mImageViewInfoBck = (ImageView) listItem.findViewById(R.id.ListItemFlights_BckImg);
            holder.mTextViewTemperature = (TextView) listItem.findViewById(R.id.ListItemFlights_temperature);
            holder.mAppCompatTextViewStatus = (AppCompatTextView) listItem.findViewById(R.id.ListItemFlights_status);
            holder.mTextViewFlightNumber = (TextView) listItem.findViewById(R.id.ListItemFlights_flightNumber);
            holder.mImageViewFlag = (ImageView) listItem.findViewById(R.id.ListItemFlights_countryFlag);
            holder.mTextViewFlightCity = (TextView) listItem.findViewById(R.id.ListItemFlights_flightCity);
            holder.mTextViewDate = (TextView) listItem.findViewById(R.id.ListItemFlights_date);
            holder.mImageButtonReminds = (ImageButton) listItem.findViewById(R.id.ListItemFlights_notificationBtn);
            holder.mWeatherLayoutInfo = (FrameLayout) listItem.findViewById(R.id.ListItemFlights_temperature_container);
            // The listener is attached once per inflated view, so it must read the position from
            // the tag at click time, because the view is later rebound to other rows.
            holder.mImageButtonReminds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickable) {
                        // The tag holds an Integer set during binding, so the cast unboxes the
                        // current row's position.
                        mRemindClickInterface.remindClick(v, (int) v.getTag());
                    }
                }
            });
            holder.mAppCompatTextViewNotification = (AppCompatTextView) listItem.findViewById(R.id.ListItemFlights_notificationText);

            listItem.setTag(holder);
        } else {
            holder = (FlightsAdapter.ViewHolder) listItem.getTag();
        }
        if (!isClickable) {
            // Zero is a fully transparent color, which removes the button's visible background.
            holder.mImageButtonReminds.setBackgroundColor(0);
        }
        final Object object = mObjects.get(position);
        // Set on every bind, not only on inflate, so a recycled button reports the row it now
        // shows.
        holder.mImageButtonReminds.setTag(position);

        // Recycled views keep the visibility of their previous row, so every section is reset
        // before the branches below show the right one.
        holder.mAppCompatTextViewHeader.setVisibility(View.GONE);
        holder.mRelativeLayoutInfo.setVisibility(View.GONE);
        holder.mBlack.setVisibility(View.GONE);
        holder.mImageViewBanner.setVisibility(View.VISIBLE);

        // Final copies so the anonymous Picasso callbacks can reach these views after getView
        // returns.
        final ImageView bannerIV = holder.mImageViewBanner;
        final ImageView bckIV = holder.mImageViewInfoBck;
        final ImageView logo = holder.mImageViewFlag;
        if (object instanceof com.eltanix.air.models.Banner) {
            Banner banner = (Banner) object;
            String url = banner.getPrevImg();
            // A null or empty preview address hides the banner instead of starting a load.
            if (url != null && !url.equals("")) {
                holder.mImageViewBanner.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(banner.getPrevImg()).into(holder.mImageViewBanner, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // A failed download hides the banner rather than leaving an empty image
                        // slot.
                        bannerIV.setVisibility(View.GONE);
                    }
                });
            } else bannerIV.setVisibility(View.GONE);
        } else if (object instanceof FlightInfo) {
            holder.mImageViewBanner.setVisibility(View.GONE);
            FlightInfo flightInfo = (FlightInfo) object;
            // Group entries render only the day header; getItemViewType gives them type 0, which
            // is the pinned type.
            if (flightInfo.isGroup()) {
                String day = StringUtil.getDay(mContext, flightInfo.getTimestamp(), flightInfo.getDate());
                holder.mAppCompatTextViewHeader.setText(day);
                holder.mAppCompatTextViewHeader.setVisibility(View.VISIBLE);
            } else {
                // The bell image and the time text both follow the flight's notification state;
                // INVISIBLE keeps the text's space so the row layout does not shift.
                if (flightInfo.isNotificationEnabled()) {
                    holder.mImageButtonReminds.setImageResource(R.drawable.bell_white);
                    holder.mAppCompatTextViewNotification.setVisibility(View.VISIBLE);
                    holder.mAppCompatTextViewNotification.setText(StringUtil.getTime(flightInfo.getNotificationTime(), mContext));
                } else {
                    holder.mImageButtonReminds.setImageResource(R.drawable.bell_gray);
                    holder.mAppCompatTextViewNotification.setVisibility(View.INVISIBLE);
                }
                // The placeholder fills the background image while the flight picture is loading.
                Picasso.with(mContext).load(flightInfo.getImgAddress()).placeholder(R.drawable.podrobyee1).into(bckIV, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
                // An empty logo address hides the flag view; otherwise it is made visible only
                // once the image has loaded successfully.
                if (flightInfo.getLogo().isEmpty()) {
                    logo.setVisibility(View.GONE);
                } else {
                    Picasso.with(mContext).load(flightInfo.getLogo()).into(logo, new Callback() {
                        @Override
                        public void onSuccess() {
                            logo.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }

                // -10000 means no weather data for this flight
                if (flightInfo.getWeather() == -10000) {
                    holder.mWeatherLayoutInfo.setVisibility(View.GONE);
                    holder.mTextViewTemperature.setVisibility(View.GONE);
                } else {
                    holder.mWeatherLayoutInfo.setVisibility(View.VISIBLE);
                    holder.mTextViewTemperature.setVisibility(View.VISIBLE);
                    // The temperature is printed as a bare number with a degree sign, so a weather
                    // value of 23 shows as "23°".
                    holder.mTextViewTemperature.setText(String.valueOf(flightInfo.getWeather()).concat("°"));
                }
                holder.mAppCompatTextViewStatus.setText(flightInfo.getStatus());
                holder.mTextViewFlightNumber.setText(flightInfo.getFlight());
                holder.mTextViewFlightCity.setText(flightInfo.getDirectionTranslate());
                holder.mTextViewDate.setText(flightInfo.getTime());
                holder.mRelativeLayoutInfo.setVisibility(View.VISIBLE);
            }
        }
        return listItem;
    }

    @Override
    public int getViewTypeCount() {
        // Two types: 0 for day headers and 1 for everything else, banners included;
        // getItemViewType must stay below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a group FlightInfo, including Banner objects, falls through to type
        // 1.
        Object object = mObjects.get(position);
        if (object instanceof FlightInfo) {
            FlightInfo flightInfo = (FlightInfo) object;
            if (flightInfo.isGroup()) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only headers are pinned, so banners and flight rows scroll normally.
        return viewType == 0;
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups; stored as
     * the row view's tag.
     */
    private static class ViewHolder {

        private View mBlack;
        private AppCompatTextView mAppCompatTextViewHeader, mAppCompatTextViewStatus, mAppCompatTextViewNotification;
        private ImageView mImageViewBanner, mImageViewInfoBck, mImageViewFlag;
        private TextView mTextViewFlightNumber, mTextViewFlightCity, mTextViewDate, mTextViewTemperature;
        private ImageButton mImageButtonReminds;
        private FrameLayout mRelativeLayoutInfo;
        private FrameLayout mWeatherLayoutInfo;
    }

    /**
     * Receives the tapped bell button and the position of its row, only while the adapter is still
     * clickable.
     */
    public interface RemindClickInterface {
        void remindClick(View view, int position);
    }
}
