/*
 * Shows a single FlightsDetailFragment in frame_content and passes the launching intent's extras
 * to it as fragment arguments. onCreate calls loadLocale before setContentView, so any locale it
 * sets applies to the views the layout inflates. The action bar Home button closes the activity.
 */
package com.eltanix.air.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.eltanix.air.R;
import com.eltanix.air.fragments.FlightsDetailFragment;
import com.eltanix.air.managers.AppPreferenceManager;

public class FlightDetailActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferenceManager.getInstance(this).loadLocale();
        setContentView(R.layout.activity_flight_detail);
        // Null when the intent carries no extras. Fragment.instantiate then sets no arguments
        // bundle on the fragment.
        Bundle args = getIntent().getExtras();

        String fragmentName = FlightsDetailFragment.class.getName();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // A fragment is already present when the activity is recreated. The new one then replaces
        // it, off the back stack, so Back still leaves the screen.
        Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_content);
        if (contentFragment != null){
            fragmentTransaction.replace(R.id.frame_content,
                    Fragment.instantiate(this,fragmentName,args));
        } else {
            fragmentTransaction.add(R.id.frame_content,
                    Fragment.instantiate(this,fragmentName,args));
        }

        // commit() is asynchronous, so the fragment is attached after onCreate returns, not at
        // this line.
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the action bar Home/Up button. It finishes this activity rather
        // than navigating to a parent, and the call still falls through to super.
        if(item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }
}
