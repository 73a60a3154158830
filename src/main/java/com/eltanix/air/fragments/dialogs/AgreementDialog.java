/*
 * Shows the agreement text in a full-screen, untitled dialog with a transparent background.
 * onCreateDialog prepares the window first. onCreateView then picks a localized HTML asset by the
 * saved language and loads it, wrapped by StringUtil.htmlWrapper, into a WebView. DialogFragment
 * places the view that onCreateView returns inside the dialog.
 */
package com.eltanix.air.fragments.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.eltanix.air.R;
import com.eltanix.air.constants.StringConsts;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.utils.StringUtil;

public class AgreementDialog  extends DialogFragment implements StringConsts{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The title feature has to be requested before setContentView, because the window rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background stops the default dialog backdrop from drawing behind the
        // layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(root);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_agreement, null);

        WebView webView = (WebView) view.findViewById(R.id.agreement_webview);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setBackgroundColor(Color.TRANSPARENT);

        AppPreferenceManager preferenceManager = AppPreferenceManager.getInstance(getActivity());
        try {
            String language = preferenceManager.getLanguage();

            String file;
            // Only ru and kz have their own folder, for example html/ru/agreement.html. Any other
            // language, such as en, falls back to html/agreement.html.
            if (language.equals("ru") || language.equals("kz")) {
                file = StringUtil.readStream(getActivity().getAssets().open("html/" + language + "/agreement.html"));
            } else {
                file = StringUtil.readStream(getActivity().getAssets().open("html/agreement.html"));
            }
            webView.loadDataWithBaseURL(null, StringUtil.htmlWrapper(file, null), "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }
}
