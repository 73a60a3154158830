package com.eltanix.air;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.eltanix.air.activities.MapActivity;
import com.eltanix.air.fragments.CompanyDetailFragment;
import com.eltanix.air.loaders.MapLoader;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.models.Company;
import com.eltanix.air.utils.FloatingActionMenuUtil;
import com.eltanix.air.utils.MapUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.eltanix.air.constants.StringConsts.*;
import static com.eltanix.air.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanyTest extends ScreenTestBase {

    @Before
    public void setUp() throws Exception {
        startMain();
    }

    /**
     * Opens the screen for the given title string id and casts its list_view_content view to
     * ListView, so every list screen here must use that view id.
     */
    private ListView openList(int titleId) throws Exception {
        return (ListView) open(titleId).getView().findViewById(R.id.list_view_content);
    }

    /**
     * Walks adapter items by position, which covers rows never laid out, and keeps only Company
     * items. Group rows become "[" + getTop() + "]" and others their title, so ["[1]", "Uzbekistan
     * Airways", "[0]", "Turkish Airlines"] reads as a top group header, its company, then the
     * other group. Items of any other type are skipped, so positions here and in tap() need not
     * line up.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Company) {
                Company company = (Company) item;
                rows.add(company.isGroup() ? "[" + company.getTop() + "]" : company.getTitle());
            }
        }
        return rows;
    }

    /**
     * Taps adapter position 2 of the airline list; detailCallDialsTheChosenNumber confirms that
     * this opens Uzbekistan Airways with the sample data.
     */
    private CompanyDetailFragment openUzbekistanAirways() throws Exception {
        ListView list = openList(R.string.airlines);
        AppTestSupport.tap(list, 2);
        // The detail is looked up in the child fragment manager of the current screen fragment, so
        // a tap that opened nothing returns null rather than throwing.
        return (CompanyDetailFragment) MainScreenTest.current(mMain).getChildFragmentManager().findFragmentById(R.id.to_change);
    }

    /**
     * Each company type is loaded into its own list, each with group "1" before group "0"; opening
     * the taxi list also sets the activity title, and the row at position 1 carries the group
     * header text.
     */
    @Test
    public void eachListShowsItsTypeFromTheServer() throws Exception {
        assertEquals(Arrays.asList("[1]", "Uzbekistan Airways", "[0]", "Turkish Airlines"), rows(openList(R.string.airlines)));
        assertEquals(Arrays.asList("[1]", "Central ticket office", "[0]", "Airport ticket office"), rows(openList(R.string.ticket_offices)));
        assertEquals(Arrays.asList("[1]", "Silk Road Travel", "[0]", "Orient Tours"), rows(openList(R.string.travel_agencies)));
        assertEquals(Arrays.asList("[1]", "Hotel Tashkent", "[0]", "Hotel Samarkand"), rows(openList(R.string.hotels)));
        ListView taxi = openList(R.string.taxi);
        assertEquals(Arrays.asList("[1]", "Airport Taxi", "[0]", "City Taxi"), rows(taxi));
        assertEquals("Taxi", mMain.getTitle().toString());
        assertEquals("Top", ((TextView) AppTestSupport.row(taxi, 1).findViewById(R.id.listItemCompany_header)).getText().toString());
    }

    /**
     * The call button opens a dialog tagged "dialog-call" that lists the company's numbers in
     * order; choosing position 1 dials the second number, +998711402802, while position 0 shows
     * +998711402801.
     */
    @Test
    public void detailCallDialsTheChosenNumber() throws Exception {
        CompanyDetailFragment detail = openUzbekistanAirways();
        assertEquals("Uzbekistan Airways", ((TextView) detail.getView().findViewById(R.id.companyTitle)).getText().toString());
        detail.getView().findViewById(R.id.companyCall).performClick();
        settle();
        // The dialog lives in the detail's own fragment manager, not in a child manager.
        DialogFragment call = (DialogFragment) detail.getFragmentManager().findFragmentByTag("dialog-call");
        ListView phones = ((AlertDialog) call.getDialog()).getListView();
        assertEquals("+998711402801", phones.getItemAtPosition(0));
        // No row view is passed, so the click handler must work from the position alone.
        phones.performItemClick(null, 1, 1);
        Intent dial = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+998711402802", dial.getDataString());
    }

    /**
     * Menu buttons are addressed by index: 2 sends mail, 3 opens the site and 1 opens the map.
     */
    @Test
    public void detailMenuSendsEmailOpensSiteAndMap() throws Exception {
        openUzbekistanAirways();
        // No mail app yet: a toast instead.
        FloatingActionMenuUtil.getInstance().getButton(2).performClick();
        assertEquals(mApp.getString(R.string.error_mail_not_installed), ShadowToast.getTextOfLatestToast());

        // A mail app is made resolvable by registering an activity and a SENDTO filter for the
        // mailto scheme; the DEFAULT category is needed because startActivity only matches
        // implicit intents against filters that declare it.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(new ComponentName("mail.example", "mail.example.Compose"));
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(new ComponentName("mail.example", "mail.example.Compose"), mail);
        FloatingActionMenuUtil.getInstance().getButton(2).performClick();
        Intent email = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("info@company.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        FloatingActionMenuUtil.getInstance().getButton(3).performClick();
        // The site is given without a scheme.
        assertEquals("http://www.company.example", shadowOf(mApp).getNextStartedActivity().getDataString());

        // The map button starts MapActivity with the company's latitude in ARGUMENT_MAP_X and its
        // longitude in ARGUMENT_MAP_Y, the same extras openMap() passes.
        FloatingActionMenuUtil.getInstance().getButton(1).performClick();
        Intent map = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(41.2579, map.getDoubleExtra(ARGUMENT_MAP_X, 0), 1e-9);
        assertEquals(69.2812, map.getDoubleExtra(ARGUMENT_MAP_Y, 0), 1e-9);
    }

    /**
     * Runs the close check with animations turned off in preferences; the next test runs it with
     * the preference left as it is after setup.
     */
    @Test
    public void detailClosesAndTheListTakesTapsAgainWithoutAnimation() throws Exception {
        AppPreferenceManager.getInstance(mApp).setAnimation(false);
        checkDetailCloses();
    }

    @Test
    public void detailClosesAndTheListTakesTapsAgainWithAnimation() throws Exception {
        checkDetailCloses();
    }

    /**
     * After back closes the detail, to_change must be empty and a new tap must open a detail
     * again, so the list still takes taps once the detail has gone.
     */
    private void checkDetailCloses() throws Exception {
        assertNotNull(openUzbekistanAirways());
        mMain.onBackPressed();
        settle();
        Fragment list = MainScreenTest.current(mMain);
        assertNull(list.getChildFragmentManager().findFragmentById(R.id.to_change));
        AppTestSupport.tap((ListView) list.getView().findViewById(R.id.list_view_content), 2);
        assertNotNull(list.getChildFragmentManager().findFragmentById(R.id.to_change));
    }

    /**
     * Builds MapActivity directly; setup() takes it through create, start and resume, so the map
     * fragment is attached before the map is read.
     */
    private MapActivity openMap() throws Exception {
        Intent intent = new Intent(mApp, MapActivity.class).putExtra(ARGUMENT_MAP_X, 41.2579).putExtra(ARGUMENT_MAP_Y, 69.2812);
        MapActivity mapActivity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        settle();
        return mapActivity;
    }

    /**
     * Delivers a GPS fix, stamped with the current time, to listeners registered on the shadow
     * LocationManager, then settles before any check.
     */
    private void fix(double latitude, double longitude) throws Exception {
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(latitude);
        me.setLongitude(longitude);
        me.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
        settle();
    }

    /**
     * The one-element array lets the lambda hand the map back; the callback is read only after
     * settle(), and null is returned if it never ran.
     */
    private GoogleMap map(MapActivity mapActivity) throws Exception {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapActivity.getSupportFragmentManager().findFragmentById(R.id.company_mapContainer))
                .getMapAsync(googleMap -> map[0] = googleMap);
        settle();
        return map[0];
    }

    /**
     * The company marker comes first. The third button asks for GPS when the provider is off, and
     * adds the user's marker as the second one once a fix exists. The first button draws the
     * route.
     */
    @Test
    public void mapFindsMeTheCompanyAndThePathBetween() throws Exception {
        MapActivity mapActivity = openMap();
        final GoogleMap map = map(mapActivity);
        assertEquals(41.2579, map.getMarkers().get(0).getPosition().latitude, 1e-9);

        // GPS off: the user is asked to turn it on.
        LocationManager locationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        mapActivity.findViewById(R.id.floatingActionMenu_third).performClick();
        assertEquals(mApp.getString(R.string.location_service_wait), ShadowToast.getTextOfLatestToast());
        settle();

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix(41.3111, 69.2797);
        // Clears earlier toasts so the null check below sees only what this click shows.
        ShadowToast.reset();
        mapActivity.findViewById(R.id.floatingActionMenu_third).performClick();
        settle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(2, map.getMarkers().size());
        assertEquals(41.3111, map.getMarkers().get(1).getPosition().latitude, 1e-9);

        mapActivity.findViewById(R.id.floatingActionMenu_first).performClick();
        // The route is loaded off the test thread, so the polyline is polled for instead of being
        // read straight after the click.
        AppTestSupport.waitFor(() -> !map.getPolylines().isEmpty());
        List<LatLng> path = map.getPolylines().get(0).getPoints();
        // The route has 11 points, starting at the user's latitude 41.3111 and ending at the
        // company's longitude 69.2812.
        assertEquals(11, path.size());
        assertEquals(41.3111, path.get(0).latitude, 1e-5);
        assertEquals(69.2812, path.get(10).longitude, 1e-5);
    }

    /**
     * Finding the company before any fix leaves only the company marker; the user's marker appears
     * at index 1 once a fix arrives and the third button is pressed.
     */
    @Test
    public void findCompanyBeforeAFixMarksMeOnlyOnceThereIsOne() throws Exception {
        MapActivity mapActivity = openMap();
        mapActivity.findViewById(R.id.floatingActionMenu_second).performClick();
        settle();
        GoogleMap map = map(mapActivity);
        assertEquals(1, map.getMarkers().size());
        assertEquals(41.2579, map.getMarkers().get(0).getPosition().latitude, 1e-9);

        fix(41.3111, 69.2797);
        mapActivity.findViewById(R.id.floatingActionMenu_third).performClick();
        settle();
        assertEquals(41.3111, map.getMarkers().get(1).getPosition().latitude, 1e-9);
    }

    @Test
    public void aTypeWithOneCompanyIsListed() throws Exception {
        // Swaps the server that ScreenTestBase started for one serving short lists; a type with a
        // single company still gets its group header row.
        mServer.stop();
        mServer = AppTestSupport.startServer(AppTestSupport.shortLists());
        assertEquals(Arrays.asList("[1]", "Uzbekistan Airways"), rows(openList(R.string.airlines)));
    }

    @Test
    public void routeLoaderAndNoRoute() throws Exception {
        // The loader runs on the test thread here, and it returns the same 11-point route the map
        // draws.
        List<LatLng> route = new MapLoader(mApp, 41.3111, 69.2797, 41.2579, 69.2812).loadInBackground();
        assertEquals(11, route.size());
        // drawPath returns an empty list for a well-formed answer with no routes, but null for a
        // body that is not JSON or for null, so callers must tell the two apart.
        assertTrue(MapUtil.drawPath("{\"status\":\"ZERO_RESULTS\",\"routes\":[]}").isEmpty());
        assertNull(MapUtil.drawPath("<html>Bad gateway</html>"));
        assertNull(MapUtil.drawPath(null));
    }
}
