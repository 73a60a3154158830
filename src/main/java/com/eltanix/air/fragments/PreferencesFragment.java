/*
 * Shows the app's settings screen, where each row is a whole-row click target. onViewCreated loads
 * the stored values from the AppPreferenceManager singleton into four checkboxes and a language
 * label, then registers the fragment as the click listener for every row. onClick flips the
 * matching checkbox, writes the new value back, sends an analytics event and applies any immediate
 * side effect on the window or host activity. The language and agreement rows only open dialogs.
 * The host must be a MainActivity, because it is cast to one for toolbar and screen-on calls.
 */
package com.eltanix.air.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltanix.air.R;
import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.fragments.dialogs.AgreementDialog;
import com.eltanix.air.fragments.dialogs.LanguageDialog;
import com.eltanix.air.managers.AppPreferenceManager;
import com.google.android.gms.analytics.HitBuilders;

public class PreferencesFragment extends Fragment implements View.OnClickListener {

    /**
     * Row containers that receive the clicks. Tapping anywhere in a row, not only on its checkbox,
     * changes the setting.
     */
    private LinearLayout mPrefFullscreen;
    private LinearLayout mPrefLight;
    private LinearLayout mPrefVibration;
    private LinearLayout mPrefAnimation;
    private LinearLayout mPrefLanguage;
    private LinearLayout mPrefAgreement;
    private LinearLayout mPrefVersion;

    /**
     * Checkboxes that only display state. They are flipped from onClick and their isChecked value
     * is what gets persisted.
     */
    private CheckBox mFullscreen;
    private CheckBox mLight;
    private CheckBox mVibration;
    private CheckBox mAnimation;
    private TextView mVersion;
    private TextView mLanguageTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preferences_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the title is restored when returning from another screen. The
        // right-hand toolbar text, which ScheduleFragment fills with its list type, is cleared
        // here.
        getActivity().setTitle(getString(R.string.preferences));
        ((MainActivity) getActivity()).setToolbarTextRight("");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mPrefFullscreen = (LinearLayout) view.findViewById(R.id.prefFullscreenRoot);
        mPrefLight = (LinearLayout) view.findViewById(R.id.prefLightingRoot);
        mPrefVibration = (LinearLayout) view.findViewById(R.id.prefVibroRoot);
        mPrefAnimation = (LinearLayout) view.findViewById(R.id.prefAnimRoot);
        mPrefLanguage = (LinearLayout) view.findViewById(R.id.prefLangRoot);
        mPrefAgreement = (LinearLayout) view.findViewById(R.id.prefAgreementRoot);
        mPrefVersion = (LinearLayout) view.findViewById(R.id.prefVersionRoot);

        mFullscreen = (CheckBox) view.findViewById(R.id.prefFullscreenChB);
        mLight = (CheckBox) view.findViewById(R.id.prefLightingChB);
        mVibration = (CheckBox) view.findViewById(R.id.prefVibroChB);
        mAnimation = (CheckBox) view.findViewById(R.id.prefAnimChB);

        // A screen-view hit is sent each time the view is created, not on each resume.
        Analytics.tracker.setScreenName(getString(R.string.analytics_screen_preferences));
        Analytics.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        mVersion = (TextView) view.findViewById(R.id.prefVersionTVdesc);
        mLanguageTitle = (TextView) view.findViewById(R.id.prefLangText);

        mVersion.setText("2.0.3");

        AppPreferenceManager pref = AppPreferenceManager.getInstance(getActivity());
        // The stored value is a language code that is replaced by its display name. For example
        // "EN" or "en" becomes the lang_en string. A code outside ru/en/uz is shown as is.
        String lang = pref.getLanguage();

        if (lang.equalsIgnoreCase("ru")) lang = getString(R.string.lang_ru);
        if (lang.equalsIgnoreCase("en")) lang = getString(R.string.lang_en);
        if (lang.equalsIgnoreCase("uz")) lang = getString(R.string.lang_uz);

        // Syncs the checkboxes with the stored values before any listener is attached, so this
        // setup does not trigger onClick.
        mFullscreen.setChecked(pref.getFullscreen());
        mLight.setChecked(pref.getLight());
        mVibration.setChecked(pref.getVibration());
        mAnimation.setChecked(pref.getAnimation());
        mLanguageTitle.setText(getString(R.string.selected_lang, lang));

        // All rows share this fragment's onClick, which tells them apart by view id.
        mPrefFullscreen.setOnClickListener(this);
        mPrefLight.setOnClickListener(this);
        mPrefVibration.setOnClickListener(this);
        mPrefAnimation.setOnClickListener(this);
        mPrefLanguage.setOnClickListener(this);
        mPrefAgreement.setOnClickListener(this);
        mPrefVersion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AppPreferenceManager preferenceManager = AppPreferenceManager.getInstance(getActivity());
        switch (v.getId()) {
            case R.id.prefFullscreenRoot:
                // The checkbox is toggled first and then read, so the value saved is the new
                // state. If stored false, the box becomes checked and true is saved.
                mFullscreen.toggle();
                boolean checked = mFullscreen.isChecked();
                preferenceManager.setFullscreen(checked);
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_preference_fullscreen))
                        .setLabel(getString(R.string.analytics_screen_preferences)).build());
                // XOR flips the fullscreen bit on the live window attributes. It inverts whatever
                // the window currently has and does not set the bit from the checked value.
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                break;
            case R.id.prefLightingRoot:
                mLight.toggle();
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_preference_not_shutoff))
                        .setLabel(getString(R.string.analytics_screen_preferences)).build());
                // The new value is persisted and also passed to MainActivity.setScreenOn, so it
                // takes effect without a restart.
                checked = mLight.isChecked();
                preferenceManager.setLight(checked);
                ((MainActivity) getActivity()).setScreenOn(checked);
                break;
            case R.id.prefVibroRoot:
                mVibration.toggle();
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_preference_vibration))
                        .setLabel(getString(R.string.analytics_screen_preferences)).build());
                // Vibration and animation are only stored here; nothing on this screen applies
                // them.
                checked = mVibration.isChecked();
                preferenceManager.setVibration(checked);
                break;
            case R.id.prefAnimRoot:
                mAnimation.toggle();
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_preference_animation))
                        .setLabel(getString(R.string.analytics_screen_preferences)).build());
                checked = mAnimation.isChecked();
                preferenceManager.setAnimation(checked);
                break;
            case R.id.prefLangRoot:
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_preference_change_lang))
                        .setLabel(getString(R.string.analytics_screen_preferences)).build());
                // Language selection happens entirely in the dialog, and this fragment does not
                // refresh its label afterwards.
                new LanguageDialog().show(getFragmentManager(), "lang");
                break;
            case R.id.prefAgreementRoot:
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_preference_agree))
                        .setLabel(getString(R.string.analytics_screen_preferences)).build());
                new AgreementDialog().show(getFragmentManager(), "agreement");
                break;
        }
    }
}
