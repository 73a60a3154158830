/*
 * Builds the drawer from two parallel arrays, turns a chosen row into a fragment in openScreen and
 * swaps it into the content frame. The FragmentUtil singleton holds the state shared with the
 * screens: the open detail fragment, its code, whether one is open and whether a transaction is
 * running. openScreen resets that state before it commits a new screen. onBackPressed and the Up
 * arrow read the same state to decide between closing the drawer, closing a detail, popping a
 * child back stack and the default back. Screens reach back in through the public toolbar, turbine
 * and screen-on methods.
 */
package com.eltanix.air.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltanix.air.R;
import com.eltanix.air.constants.IntConst;
import com.eltanix.air.constants.StringConsts;
import com.eltanix.air.fragments.ArticleAirport;
import com.eltanix.air.fragments.ArticleUseful;
import com.eltanix.air.fragments.CompanyDetailFragment;
import com.eltanix.air.fragments.CountryEmergencyCallList;
import com.eltanix.air.fragments.FlightsDetailFragment;
import com.eltanix.air.fragments.FlightsDomesticFragment;
import com.eltanix.air.fragments.FlightsInternationalFragment;
import com.eltanix.air.fragments.FragmentAboutCompany;
import com.eltanix.air.fragments.FragmentAboutProject;
import com.eltanix.air.fragments.FragmentAirlines;
import com.eltanix.air.fragments.FragmentArticleDetail;
import com.eltanix.air.fragments.FragmentHotels;
import com.eltanix.air.fragments.FragmentNotifications;
import com.eltanix.air.fragments.FragmentTaxi;
import com.eltanix.air.fragments.FragmentTickets;
import com.eltanix.air.fragments.FragmentTravelAgency;
import com.eltanix.air.fragments.PreferencesFragment;
import com.eltanix.air.fragments.ScheduleFragment;
import com.eltanix.air.fragments.ScheduleFragmentChildView;
import com.eltanix.air.fragments.dialogs.VoteDialog;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.models.DrawerItem;
import com.eltanix.air.utils.FragmentUtil;
import com.eltanix.air.views.Turbine;

import java.util.ArrayList;

/**
 * Main screen: the toolbar, the drawer with every screen of the app, the content frame and the
 * loading turbine over it. Back and Up close an open detail screen before anything else.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, IntConst, StringConsts {

    /**
     * Drawer rows in order. A row without an icon is a group header and opens nothing.
     */
    private static final int[] DRAWER_TITLES = {R.string.drawer_flights, R.string.international_flights,
            R.string.domestic_flights, R.string.schedule, R.string.drawer_companies, R.string.airlines,
            R.string.ticket_offices, R.string.travel_agencies, R.string.hotels, R.string.taxi,
            R.string.drawer_information, R.string.airport, R.string.useful_information, R.string.emergency_call,
            R.string.reminds, R.string.preferences, R.string.about_project, R.string.about_company};
    /**
     * Index i here pairs with index i of DRAWER_TITLES, and both hold 18 entries. The loop in
     * onCreate indexes this array by the titles' length, so a shorter array would throw
     * ArrayIndexOutOfBoundsException. A 0 entry is what makes a row a group header.
     */
    private static final int[] DRAWER_ICONS = {0, R.drawable.planeup, R.drawable.planedown, R.drawable.plane, 0,
            R.drawable.airplane, R.drawable.fam_write, R.drawable.fam_web, R.drawable.hotel, R.drawable.taxi, 0,
            R.drawable.international, R.drawable.local, R.drawable.find_me, R.drawable.bell_gray, R.drawable.plus,
            R.drawable.w_air, R.drawable.find_company};
    /**
     * Index 6 of DRAWER_TITLES is R.string.ticket_offices (0 flights, 1 international, 2 domestic,
     * 3 schedule, 4 companies, 5 airlines, 6 ticket offices), so this must move with any
     * reordering of the arrays.
     */
    private static final int TICKET_OFFICES_POSITION = 6;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Extra text on the right of the toolbar; openScreen clears it on every screen switch.
     */
    private TextView mToolbarTextRight;
    /**
     * Loading view over the content, shown and hidden only through showTurbineAnimation and
     * hideTurbineAnimation.
     */
    private Turbine mTurbine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and before the drawer titles are read with getString, so both
        // are resolved after the stored locale is loaded.
        AppPreferenceManager preferenceManager = AppPreferenceManager.getInstance(this);
        preferenceManager.loadLocale();
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mToolbarTextRight = (TextView) findViewById(R.id.toolbar_text_right);
        mTurbine = (Turbine) findViewById(R.id.turbine);

        // The fullscreen flag is only ever added here, once per creation; nothing in this class
        // clears it.
        if (preferenceManager.getFullscreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Same stored setting that setScreenOn can later change at run time.
        setScreenOn(preferenceManager.getLight());

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.drawer_list);
        ArrayList<DrawerItem> items = new ArrayList<>();
        for (int i = 0; i < DRAWER_TITLES.length; i++) {
            DrawerItem item = new DrawerItem();
            item.setItemTitle(getString(DRAWER_TITLES[i]));
            item.setIcon(DRAWER_ICONS[i]);
            // A zero icon marks a header, so a header is a row that the adapter disables and draws
            // on a light grey background.
            item.setGroup(DRAWER_ICONS[i] == 0);
            items.add(item);
        }
        // The list position of each row equals its array index, which is what openScreen and
        // setItemChecked rely on.
        mDrawerList.setAdapter(new ArrayAdapter<DrawerItem>(this, R.layout.drawer_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses drawer_item and sets the item's toString; the
                // title set next replaces that text.
                TextView view = (TextView) super.getView(position, convertView, parent);
                DrawerItem item = getItem(position);
                view.setText(item.getItemTitle());
                view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
                // Both colours are set because recycled views may come from a header row or a
                // normal row.
                view.setBackgroundColor(item.isGroup() ? Color.LTGRAY : Color.TRANSPARENT);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Disabled header rows take no clicks and show no selection; onItemClick checks
                // this again.
                return !getItem(position).isGroup();
            }
        });
        mDrawerList.setOnItemClickListener(this);
        // Wires the toolbar's navigation icon to the drawer; both description strings are the app
        // name.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Makes the indicator match the drawer's current open or closed state.
        mDrawerToggle.syncState();
        // Used when the indicator is off (a detail is open and the Up arrow shows); the arrow then
        // behaves like Back.
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // On re-creation the FragmentManager restores the shown fragment, so opening one again
        // would replace it, and the vote counter would also count a mere rotation.
        if (savedInstanceState == null) {
            openView();
            showVoteDialogIfAllowed(preferenceManager);
        }
    }

    /**
     * Counts this start and shows the rate-app prompt once the app was opened five times over at
     * least two days, unless it was voted for, refused for good or shown within two days. The
     * install date is stored on the first start.
     */
    private void showVoteDialogIfAllowed(AppPreferenceManager preferenceManager) {
        // The install date is read before the open count is incremented.
        long installDate = preferenceManager.getInstallDate();
        // Incremented before the check, so the fifth start itself already qualifies: count 5 >= 5.
        preferenceManager.incrementOpenCount();
        // 172800000 ms = 2 × 24 × 60 × 60 × 1000, i.e. two days since the install date.
        if (!preferenceManager.isVoted() && preferenceManager.isDialogCanShow()
                && !preferenceManager.isDialogShowRecently() && preferenceManager.isShowInCurrentVersion()
                && preferenceManager.getAppOpenCount() >= 5
                && System.currentTimeMillis() - installDate >= 172800000L) {
            VoteDialog.newInstance(false).show(getSupportFragmentManager(), "dialog-vote");
        }
    }

    /**
     * Opens the default screen, the international flight board, which also re-arms the reminders.
     */
    public void openView() {
        // Position 1 in DRAWER_TITLES is R.string.international_flights. The extra argument is
        // passed only on this path, not on drawer clicks.
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_REFRESH_REMIND, ARG_REFRESH_REMIND);
        openScreen(1, args);
    }

    public void goToTicketOffices() {
        openScreen(TICKET_OFFICES_POSITION, new Bundle());
    }

    /**
     * The switch is keyed on the title resource at that position, not the position itself, so
     * reordering both arrays keeps each screen's fragment. Example: position 6 →
     * R.string.ticket_offices → FragmentTickets. Any title without a case, including the header
     * titles, falls into default and opens FragmentAboutCompany.
     */
    private void openScreen(int position, Bundle args) {
        Fragment fragment;
        switch (DRAWER_TITLES[position]) {
            case R.string.international_flights:
                fragment = new FlightsInternationalFragment();
                break;
            case R.string.domestic_flights:
                fragment = new FlightsDomesticFragment();
                break;
            case R.string.schedule:
                fragment = new ScheduleFragment();
                break;
            case R.string.airlines:
                fragment = new FragmentAirlines();
                break;
            case R.string.ticket_offices:
                fragment = new FragmentTickets();
                break;
            case R.string.travel_agencies:
                fragment = new FragmentTravelAgency();
                break;
            case R.string.hotels:
                fragment = new FragmentHotels();
                break;
            case R.string.taxi:
                fragment = new FragmentTaxi();
                break;
            case R.string.airport:
                fragment = new ArticleAirport();
                break;
            case R.string.useful_information:
                fragment = new ArticleUseful();
                break;
            case R.string.emergency_call:
                fragment = new CountryEmergencyCallList();
                break;
            case R.string.reminds:
                fragment = new FragmentNotifications();
                break;
            case R.string.preferences:
                fragment = new PreferencesFragment();
                break;
            case R.string.about_project:
                fragment = new FragmentAboutProject();
                break;
            default:
                fragment = new FragmentAboutCompany();
                break;
        }
        // Arguments are set before the transaction, while the fragment is not yet attached.
        fragment.setArguments(args);
        // A new screen starts with no detail open.
        FragmentUtil.getInstance().setCurrentFragment(null, 0).finishTransaction().setFragmentOpened(false);
        setToolbarTextRight("");
        // Highlights the drawer row of the opened screen, also when it is opened from code via
        // openView or goToTicketOffices.
        mDrawerList.setItemChecked(position, true);
        // replace without addToBackStack: top-level screens do not stack, so Back from one reaches
        // super.onBackPressed.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A header row is ignored and the drawer stays open.
        if (mDrawerList.getAdapter().isEnabled(position)) {
            mDrawerLayout.closeDrawer(mDrawerList);
            openScreen(position, new Bundle());
        }
    }

    public void setToolbarTextRight(String text) {
        mToolbarTextRight.setText(text);
    }

    /**
     * true shows the drawer icon, false the Up arrow of an open detail.
     */
    public void toggleDrawerIcon(boolean showDrawerIcon) {
        mDrawerToggle.setDrawerIndicatorEnabled(showDrawerIcon);
        // While a detail is open the drawer is locked closed, so a swipe cannot open it over the
        // detail.
        mDrawerLayout.setDrawerLockMode(showDrawerIcon ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void showTurbineAnimation() {
        mTurbine.setVisibility(View.VISIBLE);
    }

    public void hideTurbineAnimation() {
        mTurbine.setVisibility(View.GONE);
    }

    public void setScreenOn(boolean isOn) {
        if (isOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the indicator disabled the home item is the Up arrow and goes to onBackPressed;
        // otherwise the toggle opens or closes the drawer.
        if (item.getItemId() == android.R.id.home && !mDrawerToggle.isDrawerIndicatorEnabled()) {
            onBackPressed();
            return true;
        }
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Ignored while a detail opens or closes. An open detail is asked to close itself; its close
     * calls back here once it is done, and the detail's parent then drops it from its back stack.
     */
    @Override
    public void onBackPressed() {
        FragmentUtil fragmentUtil = FragmentUtil.getInstance();
        Fragment current = fragmentUtil.getCurrentFragment();
        // Checked before anything else, so a press during a detail's open or close animation is
        // dropped, not queued.
        if (fragmentUtil.isInTransaction()) {
            return;
        }
        // An open drawer is closed first, whatever detail is behind it.
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else if (fragmentUtil.isFragmentOpened() && current != null) {
            // Each code names the detail type to cast to. A code outside these four makes the
            // press do nothing.
            switch (fragmentUtil.getCurrentCode()) {
                case COMPANY_FRAGMENT_CHILD:
                    ((CompanyDetailFragment) current).closeFragment();
                    break;
                case SCHEDULE_FRAGMENT_CHILD:
                    ((ScheduleFragmentChildView) current).closeFragment();
                    break;
                case FLIGHT_FRAGMENT_CHILD:
                    ((FlightsDetailFragment) current).closeFragment();
                    break;
                case ARTICLE_FRAGMENT_CHILD:
                    ((FragmentArticleDetail) current).closeFragment();
                    break;
            }
        } else if (current != null && current.getParentFragment() != null) {
            // Clears the tracked fragment before popping, so the next press sees no current
            // fragment unless the parent sets one again.
            fragmentUtil.setCurrentFragment(null, 0);
            current.getParentFragment().getChildFragmentManager().popBackStack();
        } else {
            // With no detail or child left, the default handling runs; because openScreen never
            // adds to the back stack, this finishes the activity.
            super.onBackPressed();
        }
    }
}
