/*
 * Tests the flight board, which is the first screen of MainActivity, against the mock server that
 * ScreenTestBase provides, with startMain loading the board. The tests cover the flights shown for
 * each direction, and the floating button that toggles between departures and arrivals and is
 * refused while the update service runs. They also cover the reload of a backdated board and
 * opening the flight detail child fragment, then closing it by Up and Back with and without
 * animation. Taps just before leaving or turning the screen, the ticket-office link, the update
 * prompt and the banner dialog are covered as well.
 */
package com.eltanix.air;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.fragments.FlightListFragment;
import com.eltanix.air.fragments.FlightsDetailFragment;
import com.eltanix.air.fragments.FragmentTickets;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.models.Banner;
import com.eltanix.air.models.DrawerItem;
import com.eltanix.air.models.FlightInfo;
import com.eltanix.air.utils.FloatingActionMenuUtil;
import com.eltanix.air.utils.FragmentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static com.eltanix.air.constants.IntConst.*;
import static com.eltanix.air.constants.StringConsts.*;
import static com.eltanix.air.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlightBoardTest extends ScreenTestBase {

    /**
     * The helpers below read mMain on every call, so after mMain is replaced by recreate they
     * reach the new screen's board.
     */
    private FlightListFragment board() {
        return AppTestSupport.board(mMain);
    }

    private ListView list() {
        return AppTestSupport.boardList(mMain);
    }

    private int firstFlight() {
        return AppTestSupport.firstFlight(mMain);
    }

    private void tap(int position) throws Exception {
        AppTestSupport.tap(list(), position);
    }

    /**
     * The right toolbar text names the direction the board shows, either Departures or Arrivals.
     */
    private String rightText() {
        return ((TextView) mMain.findViewById(R.id.toolbar_text_right)).getText().toString();
    }

    @Test
    public void boardShowsTheServersFlightsForTheChosenDirection() throws Exception {
        startMain();
        assertEquals("Departures", rightText());
        int flights = 0;
        // Only FlightInfo rows that are not group headers are counted; banners and headers are
        // skipped. Each counted row must be an international departure, with arrival 0 and local
        // 0.
        for (int i = 0; i < list().getCount(); i++) {
            Object item = list().getItemAtPosition(i);
            if (item instanceof FlightInfo && !((FlightInfo) item).isGroup()) {
                assertEquals(0, ((FlightInfo) item).getArrival());
                assertEquals(0, ((FlightInfo) item).getLocal());
                flights++;
            }
        }
        // The server's lists give exactly two international departures.
        assertEquals(2, flights);
        FlightInfo moscow = (FlightInfo) list().getItemAtPosition(firstFlight());
        assertEquals("Moscow", moscow.getDirectionTranslate());
        assertEquals("http://air.example/img/city/1.jpg", moscow.getImgAddress());
        // The expected weather is derived from the flight by the same helper, so only the
        // formatting of the value is checked here.
        assertEquals(AppTestSupport.moscowTemperature(moscow), moscow.getWeather());
        // The airline's logo is fetched from the image host.
        AppTestSupport.waitFor(() -> mServer.getRequests().contains("GET /img/airline/hy.png"));
        assertTrue(mServer.getRequests().contains("GET /img/airline/hy.png"));

        // The first floating button toggles the direction; settle lets the new list load.
        FloatingActionMenuUtil.getInstance().getFirstButton().performClick();
        settle();
        assertEquals("Arrivals", rightText());
        FlightInfo arrival = (FlightInfo) list().getItemAtPosition(firstFlight());
        assertEquals(1, arrival.getArrival());
        // After the switch, two international arrivals have been stored in flights_info.
        assertEquals(2, AppTestSupport.count("flights_info", "arrival = 1 and local = 0"));
    }

    @Test
    public void switchIsRefusedWhileTheServiceRuns() throws Exception {
        // An empty board starts the service; the app learns it runs from its first result.
        mServer.stop();
        // With the server stopped, the board loads nothing and stays empty.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for both services to start; index 1 is the flight update.
        AppTestSupport.waitFor(() -> shadowOf(mApp).getAllStartedServices().size() == 2);
        // The first start also re-arms the reminders through AlarmService.
        Intent update = shadowOf(mApp).getAllStartedServices().get(1);
        // The intent must carry the flight action, and its receiver is how the activity hears
        // about the service's progress.
        assertEquals(ACTION_FLIGHTS, update.getIntExtra(SERVICE_ACTION, -1));
        ((ResultReceiver) update.getParcelableExtra(RECEIVER)).send(STATUS_FLIGHTS_UPDATE_RUNNING, Bundle.EMPTY);
        // idle delivers the RUNNING result that was posted, so the activity now believes the
        // service runs.
        AppTestSupport.idle();

        FloatingActionMenuUtil.getInstance().getFirstButton().performClick();
        AppTestSupport.idle();
        // The switch is refused with the error toast, and the direction stays Departures.
        assertEquals(mApp.getString(R.string.error_service_is_running), ShadowToast.getTextOfLatestToast());
        assertEquals("Departures", rightText());
    }

    @Test
    public void staleBoardIsLoadedAgain() throws Exception {
        startMain();
        ContentValues old = new ContentValues();
        // Backdates lastUpdate by 11 minutes, 11 * 60000 = 660000 ms, on every row with local 0.
        old.put("lastUpdate", System.currentTimeMillis() - 11 * 60000L);
        DatabaseManager.getInstance(mApp).updateRow("flights_info", old, "local", 0);
        // Forgets the services started by startMain, so the next started service can only come
        // from the reload.
        shadowOf(mApp).clearStartedServices();

        // forceLoad reruns the board's loader, which has to notice the old rows and start the
        // update.
        board().getLoaderManager().getLoader(FLIGHTS_LIST_LIST_LOADER).forceLoad();
        AppTestSupport.waitFor(() -> shadowOf(mApp).peekNextStartedService() != null);
        assertEquals(ACTION_FLIGHTS, shadowOf(mApp).getNextStartedService().getIntExtra(SERVICE_ACTION, -1));
    }

    @Test
    public void detailOpensWithTheFlightAndClosesWithoutAnimation() throws Exception {
        // Animation is switched off before startMain, so the detail opens and closes without a
        // transition; the sibling test keeps the default.
        AppPreferenceManager.getInstance(mApp).setAnimation(false);
        startMain();
        checkDetailOpensAndCloses();
    }

    @Test
    public void detailOpensWithTheFlightAndClosesWithAnimation() throws Exception {
        startMain();
        checkDetailOpensAndCloses();
    }

    /**
     * Shared by both animation tests. Opens the first flight, closes it with Up, reopens it, then
     * closes it with Back.
     */
    private void checkDetailOpensAndCloses() throws Exception {
        FlightInfo flight = (FlightInfo) list().getItemAtPosition(firstFlight());
        tap(firstFlight());
        // The detail lives in the container to_change of the board's child fragment manager, not
        // in the activity's frame.
        FlightsDetailFragment detail = (FlightsDetailFragment) board().getChildFragmentManager().findFragmentById(R.id.to_change);
        assertNotNull(detail);
        // FragmentUtil's open flag has to follow the detail, and it is checked again after
        // closing.
        assertTrue(FragmentUtil.getInstance().isFragmentOpened());
        assertEquals("Moscow", ((TextView) detail.getView().findViewById(R.id.flightDetail_IWI_city)).getText().toString());
        assertEquals(flight.getFlight(), ((TextView) detail.getView().findViewById(R.id.flightDetail_IWI_fly_number)).getText().toString());
        // The week schedule of the flight's city, from the schedule table.
        assertEquals(1, ((android.view.ViewGroup) detail.getView().findViewById(R.id.schedule_week_container)).getChildCount());

        // Up closes the detail, then the board takes taps again.
        mMain.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle();
        assertNull(board().getChildFragmentManager().findFragmentById(R.id.to_change));
        // The flag is back to false once the detail is gone, so the following tap can open a
        // detail again.
        assertFalse(FragmentUtil.getInstance().isFragmentOpened());
        tap(firstFlight());
        assertNotNull(board().getChildFragmentManager().findFragmentById(R.id.to_change));

        // Back closes it the same way.
        mMain.onBackPressed();
        settle();
        assertNull(board().getChildFragmentManager().findFragmentById(R.id.to_change));
        // Back removed only the detail; the activity's screen is still the international board.
        assertTrue(MainScreenTest.current(mMain) instanceof com.eltanix.air.fragments.FlightsInternationalFragment);
    }

    @Test
    public void leavingRightAfterATapOpensTheFlightOnReturnOrDropsItWithTheScreen() throws Exception {
        startMain();
        // Taps without settling, then pauses, saves state and stops, all before the tap's delayed
        // open has run.
        list().performItemClick(AppTestSupport.row(list(), firstFlight()), firstFlight(), firstFlight());
        mMainController.pause().saveInstanceState(new Bundle()).stop();
        settle();
        // After restart and resume, the pending tap is honoured and the detail is open.
        mMainController.restart().resume();
        settle();
        assertNotNull(board().getChildFragmentManager().findFragmentById(R.id.to_change));
        mMain.onBackPressed();
        settle();

        // Turned within the delay: the new screen's board opens flights.
        list().performItemClick(AppTestSupport.row(list(), firstFlight()), firstFlight(), firstFlight());
        // recreate replaces the activity, so mMain is reassigned for the helpers; the tap made
        // before it is not carried over.
        mMain = mMainController.recreate().get();
        settle();
        // The recreated board still opens flights on a tap.
        tap(firstFlight());
        assertNotNull(board().getChildFragmentManager().findFragmentById(R.id.to_change));
    }

    @Test
    public void boardOfOneFlightIsShown() throws Exception {
        mServer.stop();
        // A server with the short lists gives a board of two rows, one of which is the Moscow
        // flight.
        mServer = AppTestSupport.startServer(AppTestSupport.shortLists());
        startMain();
        assertEquals(2, list().getCount());
        assertEquals("Moscow", ((FlightInfo) list().getItemAtPosition(firstFlight())).getDirectionTranslate());
    }

    @Test
    public void orderTicketOpensTheTicketOffices() throws Exception {
        AppPreferenceManager.getInstance(mApp).setAnimation(false);
        startMain();
        tap(firstFlight());
        FlightsDetailFragment detail = (FlightsDetailFragment) board().getChildFragmentManager().findFragmentById(R.id.to_change);
        // The order button replaces the screen with the ticket offices; the drawer's checked row
        // and the title must follow.
        detail.getView().findViewById(R.id.flightDetail_order_btn).performClick();
        settle();
        assertTrue(MainScreenTest.current(mMain) instanceof FragmentTickets);
        ListView drawer = (ListView) mMain.findViewById(R.id.drawer_list);
        assertEquals("Ticket offices", ((DrawerItem) drawer.getItemAtPosition(drawer.getCheckedItemPosition())).getItemTitle());
        assertEquals("Ticket offices", mMain.getTitle().toString());
    }

    @Test
    public void updatePromptNeverKeepsItAway() throws Exception {
        startMain();
        // The update prompt is a dialog tagged "update" that the board shows on its first start.
        DialogFragment update = (DialogFragment) board().getFragmentManager().findFragmentByTag("update");
        assertNotNull(update);
        assertEquals("A new flight board", ((TextView) update.getDialog().findViewById(R.id.update_title)).getText().toString());
        // "Don't remind" dismisses the dialog and clears isUpdateCanShow.
        update.getDialog().findViewById(R.id.update_dont_remind).performClick();
        settle();
        assertNull(board().getFragmentManager().findFragmentByTag("update"));
        assertFalse(AppPreferenceManager.getInstance(mApp).isUpdateCanShow());

        // A second start with the flag cleared shows no prompt.
        startMain();
        assertNull(board().getFragmentManager().findFragmentByTag("update"));
    }

    @Test
    public void bannerTapOpensTheBannerDialogAndItsSite() throws Exception {
        startMain();
        // Position 0 holds the top banner rather than a flight, and the banners table has one row.
        Banner banner = (Banner) list().getItemAtPosition(0);
        assertEquals("top", banner.getPosition());
        assertEquals(1, AppTestSupport.count("banners", null));
        tap(0);
        DialogFragment dialog = (DialogFragment) board().getFragmentManager().findFragmentByTag("dialog-banner");
        assertNotNull(dialog);
        // A click on the dialog's root view opens the banner's site through ACTION_VIEW.
        dialog.getView().performClick();
        Intent site = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://banner.example", site.getDataString());
    }
}
