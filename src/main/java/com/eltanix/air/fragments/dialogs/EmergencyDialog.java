/*
 * Shows four groups of emergency numbers in a dialog nine tenths of the screen wide. newInstance
 * stores the list under arg_call, and onCreateView builds one tappable view per number. onClick
 * either opens the dialer or, for an entry marked with a leading @, shows a toast instead. The raw
 * number text travels from onCreateView to onClick through each TextView's tag.
 */
package com.eltanix.air.fragments.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltanix.air.R;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.utils.StringUtil;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class EmergencyDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The list needs at least four entries, one per group, because onCreateView reads indexes 0 to
     * 3. An empty string hides that group.
     */
    public static EmergencyDialog newInstance(ArrayList<String> phones) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("arg_call", phones);
        EmergencyDialog dialog = new EmergencyDialog();

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // This must run before setContentView, or the window rejects the feature request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout root = new RelativeLayout(getActivity());
        // The width is the screen width less a tenth, using integer division. For example, 1080 px
        // gives 1080 - 108 = 972 px.
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels - (getResources().getDisplayMetrics().widthPixels / 10), ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParams);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels - (getResources().getDisplayMetrics().widthPixels / 10), ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.emergency_dialog, null);

        Bundle bundle = getArguments();
        ArrayList<String> phones = bundle.getStringArrayList("arg_call");

        // Index i selects both the group container, through getRootId, and the holder for its
        // numbers, through getTvId, so the two switches must stay in step with the layout ids.
        for (int i = 0; i < 4; i++) {
            String phone = phones.get(i);
            if (phone.isEmpty()) {
                root.findViewById(getRootId(i)).setVisibility(View.GONE);
            } else {
                LinearLayout tvRoot = (LinearLayout) root.findViewById(getTvId(i));
                // Splits on commas or slashes. For example, "101, 112/@103" gives "101", " 112"
                // and "@103", and each piece becomes its own number view.
                String[] phonesArr = phone.split(",|/");
                for (int j = 0; j < phonesArr.length; j++) {
                    LinearLayout innerView = (LinearLayout) inflater.inflate(R.layout.emergency_number, tvRoot, false);
                    TextView emergency_tel = (TextView)innerView.findViewById(R.id.tel_text);
                    // A piece that starts with @ after trimming is shown without the @. The tag
                    // keeps the raw piece, so onClick can still see the marker.
                    if(!phonesArr[j].trim().startsWith("@")) {
                        emergency_tel.setText(phonesArr[j]);
                    } else {
                        emergency_tel.setText(phonesArr[j].trim().substring(1));
                    }
                    emergency_tel.setTag(phonesArr[j]);
                    emergency_tel.setOnClickListener(this);
                    // Width 0 with weight 1 makes the numbers of one group share the container's
                    // space equally.
                    LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linParams.weight = 1;
                    innerView.setLayoutParams(linParams);
                    tvRoot.addView(innerView);
                }
            }
        }
        return root;
    }

    /**
     * Maps group index 0 to 3 to the container id. Any other value returns -1, but the loop only
     * passes 0 to 3.
     */
    private int getRootId(int ctr) {
        switch (ctr) {
            case 0:
                return R.id.tel1;
            case 1:
                return R.id.tel2;
            case 2:
                return R.id.tel3;
            case 3:
                return R.id.tel4;
            default:
                return -1;
        }
    }

    private int getTvId(int ctr) {
        switch (ctr) {
            case 0:
                return R.id.tel1_inner;
            case 1:
                return R.id.tel2_inner;
            case 2:
                return R.id.tel3_inner;
            case 3:
                return R.id.tel4_inner;
            default:
                return -1;
        }
    }

    @Override
    public void onClick(View view) {
        String text = (String)view.getTag();
        // The tag is trimmed here, so " 112" dials tel:112. The dialog closes after dialing, while
        // an @ entry leaves it open.
        if(!text.trim().startsWith("@")) {
            Analytics.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.analytics_button))
                    .setAction(getString(R.string.analytics_button_call))
                    .setLabel(getString(R.string.analytics_dialog_call_emergency))
                    .build());
            Uri number = Uri.parse("tel:" + text.trim());
            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
            startActivity(callIntent);
            dismiss();
        } else {
            StringUtil.showToast(getActivity(), R.string.emergency_home);
        }
    }
}
