/*
 * Lets the user pick the app language from a LanguageAdapter list, then moves on. A tap at
 * position 0, 1 or 2 switches the stored locale to "ru", "en" or "uz"; any other position changes
 * nothing but still moves on. If the agreement has not yet been accepted, AgreementFragment
 * replaces the content frame; otherwise MainActivity.openView is called, so the host must be a
 * MainActivity.
 */
package com.eltanix.air.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltanix.air.R;
import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.adapters.LanguageAdapter;
import com.eltanix.air.managers.AppPreferenceManager;

public class LanguageFragment extends Fragment implements AdapterView.OnItemClickListener{

    private ListView mListView;
    private LanguageAdapter mLanguageAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.language_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mListView = (ListView) view.findViewById(R.id.language_list);
        mLanguageAdapter = new LanguageAdapter(getActivity());
        mListView.setAdapter(mLanguageAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position){
            case 0:
                AppPreferenceManager.getInstance(getActivity()).switchLocale("ru");
                break;
            case 1:
                AppPreferenceManager.getInstance(getActivity()).switchLocale("en");
                break;
            case 2:
                AppPreferenceManager.getInstance(getActivity()).switchLocale("uz");
                break;
        }

        // The locale is stored before this check, so the choice is kept whichever screen follows.
        boolean agreement = AppPreferenceManager.getInstance(getActivity()).getAgreement();

        if (!agreement) {
            // Replacing rather than adding means this language screen leaves the content frame,
            // and with no back stack entry Back does not return to it.
            getFragmentManager().beginTransaction().replace(R.id.frame_content, new AgreementFragment())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        } else{
            ((MainActivity)getActivity()).openView();
        }
    }

}
