/*
 * Loads a banner image from the URL in its arguments into a borderless dialog. A tap first logs a
 * click event labelled with the banner's position, then opens the banner's link and always closes
 * the dialog.
 */
package com.eltanix.air.fragments.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.eltanix.air.R;
import com.eltanix.air.analytics.Analytics;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

/**
 * A banner's full image. A tap opens the banner's site, or dials its phone when it has no site.
 */
public class BannerDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the content view is set; it removes the dialog's title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = (ImageView) inflater.inflate(R.layout.dialog_banner, container, false);
        // Arguments are required: arg_image gives the image URL for Picasso; arg_url, arg_phone
        // and arg_position are read on tap.
        Picasso.with(getActivity()).load(getArguments().getString("arg_image")).into(image);
        image.setOnClickListener(this);
        return image;
    }

    @Override
    public void onClick(View v) {
        Bundle args = getArguments();
        String url = args.getString("arg_url");
        String phone = args.getString("arg_phone");
        // The click event is sent before any navigation, so it is logged even when the banner has
        // neither a site nor a phone.
        Analytics.tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.analytics_banner))
                .setAction(getString(R.string.analytics_banner_click))
                .setLabel(args.getString("arg_position")).build());
        // A non-empty URL wins over the phone; with neither, the tap only closes the dialog.
        if (url != null && !url.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (phone != null && !phone.isEmpty()) {
            // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
        // Closes the dialog after every tap, including when nothing was opened.
        dismiss();
    }
}
