package com.eltanix.air;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.telephony.TelephonyManager;

import com.eltanix.air.loaders.FlightListCitiesLoader;
import com.eltanix.air.loaders.FlightListLoader;
import com.eltanix.air.loaders.FlightListScheduleLoader;
import com.eltanix.air.loaders.WeatherLoader;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.models.FlightInfo;
import com.eltanix.air.servers.StandInServer;
import com.eltanix.air.services.TashkentAirService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.eltanix.air.AppTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every action of TashkentAirService against the stand-in servers, as the screens send them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    private Application mApp;
    private StandInServer mServer;
    private final List<Integer> mCodes = new ArrayList<>();
    private final List<Integer> mErrors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mApp = AppTestSupport.newProcess();
        AppTestSupport.setUpUser(mApp, "en");
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    private void run(String data, int action, Object... extras) throws Exception {
        mServer = AppTestSupport.startServer(data);
        send(action, extras);
    }

    private void send(int action, Object... extras) throws Exception {
        Intent intent = new Intent(mApp, TashkentAirService.class);
        intent.putExtra("tashkent.air.result.receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                mCodes.add(resultCode);
                mErrors.add(resultData == null ? 0 : resultData.getInt("tashkent.air.result.receiver.error"));
            }
        });
        intent.putExtra("service_action", action);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else if (extras[i + 1] instanceof Long) {
                intent.putExtra((String) extras[i], (Long) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        AppTestSupport.runService(intent);
    }

    @Test
    public void flightsUpdateFillsCitiesWeatherScheduleAndTheChosenBoard() throws Exception {
        run(AppTestSupport.SAMPLE_DATA, 640001, "arg_flight_local", 0, "arg_arrival_mode", 1);
        assertEquals(Arrays.asList(100101, 100103), mCodes);
        assertEquals(9, count("cities", null));
        assertEquals(3, count("weather", "day_today = ?", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
        assertEquals(3, count("schedule", "lang = ?", "en"));
        assertEquals(2, count("flights_info", "arrival = 1 and local = 0 and lang = 'en'"));
        assertEquals(0, count("flights_info", "arrival = 0"));

        // The loaders that read what the update stored.
        ArrayList<Object> lastCityUpdate = new FlightListCitiesLoader(mApp).loadInBackground();
        long noon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-03-01 12:30:00").getTime();
        assertEquals(noon, lastCityUpdate.get(0));
        assertEquals(2, new FlightListScheduleLoader(mApp, 0).loadInBackground().get(0));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), new WeatherLoader(mApp).loadInBackground().get(0));

        // The next update asks for the cities changed since the last one stored.
        mServer.stop();
        run(AppTestSupport.SAMPLE_DATA, 640001, "arg_flight_local", 0, "arg_arrival_mode", 1);
        assertTrue(mServer.getRequests().contains("GET /api/city/" + noon / 1000));

        // A city with no row in the user's language keeps the name it was found by.
        DatabaseManager.getInstance(mApp).clearTable("cities", "id = ? and lang = ?", new String[]{"1", "ru"});
        AppPreferenceManager.getInstance(mApp).switchLocale("ru");
        ArrayList<Object> board = new FlightListLoader(mApp, 1, 0).loadInBackground();
        List<String> names = new ArrayList<>();
        for (Object item : board) {
            if (item instanceof FlightInfo && !((FlightInfo) item).isGroup()) {
                names.add(((FlightInfo) item).getDirectionTranslate());
            }
        }
        assertTrue(names.contains("Moscow"));
    }

    @Test
    public void noAnswerIsReportedWithTheActionsOwnErrorCode() throws Exception {
        AppTestSupport.startServer(AppTestSupport.SAMPLE_DATA).stop();
        Object[][] actions = {{640002, 100012}, {640003, 100062}, {640005, 100032}, {640008, 100052}, {640011, 100162},
                {640004, 100022, "arg_company_url", "avia/", "arg_company_json", "to", "arg_company_table", "avia"}};
        for (Object[] action : actions) {
            mCodes.clear();
            mErrors.clear();
            send((Integer) action[0], Arrays.copyOfRange(action, 2, action.length));
            // The city update goes on to the emergency numbers, which report their own.
            assertTrue(mCodes.contains(action[1]));
            assertEquals(950017, (int) mErrors.get(mCodes.indexOf(action[1])));
        }
    }

    @Test
    public void emergencyDateThatDoesNotParseAsksForEveryCountry() throws Exception {
        ContentValues country = new ContentValues();
        country.put("name", "Uzbekistan");
        country.put("lang", "en");
        country.put("lastUpdate", "2016-03-01");
        DatabaseManager.getInstance(mApp).insertRow("emergency", country);
        run(AppTestSupport.SAMPLE_DATA, 640011);
        assertEquals(Arrays.asList(100161, 100163), mCodes);
        assertTrue(mServer.getRequests().contains("GET /api/country/1000"));
    }

    @Test
    public void flightsUpdateWithoutBoardExtrasIsRefused() throws Exception {
        run(AppTestSupport.SAMPLE_DATA, 640001);
        assertEquals(Arrays.asList(100101, 100102), mCodes);
        assertEquals(950010, (int) mErrors.get(1));
    }

    @Test
    public void schedulesAreReplacedForTheLanguage() throws Exception {
        run(AppTestSupport.SAMPLE_DATA, 640002);
        assertEquals(Arrays.asList(100011, 100013), mCodes);
        assertEquals(3, count("schedule", null));
    }

    @Test
    public void weatherIsDownloadedAgain() throws Exception {
        run(AppTestSupport.SAMPLE_DATA, 640003);
        assertEquals(Arrays.asList(100061, 100063), mCodes);
        assertEquals(3, count("weather", null));
    }

    @Test
    public void companiesOfOneTypeAndLanguage() throws Exception {
        run(AppTestSupport.SAMPLE_DATA, 640004, "arg_company_url", "avia/", "arg_company_json", "to", "arg_company_table", "avia");
        assertEquals(Arrays.asList(100021, 100023), mCodes);
        assertEquals(2, count("company", "type = ? and lang = ?", "avia", "en"));
        assertEquals(2, count("company", null));
    }

    @Test
    public void articlesOfTheLanguage() throws Exception {
        run(AppTestSupport.SAMPLE_DATA, 640005);
        assertEquals(Arrays.asList(100031, 100033), mCodes);
        assertEquals(3, count("articles", "lang = ?", "en"));
    }

    @Test
    public void citiesThenEmergencyNumbers() throws Exception {
        run(AppTestSupport.SAMPLE_DATA, 640008);
        assertEquals(Arrays.asList(100051, 100053, 100161, 100163), mCodes);
        assertEquals(9, count("cities", null));
        assertEquals(6, count("emergency", null));
        mServer.stop();

        // One country changed on the server: the next update still leaves every country.
        JSONObject data = AppTestSupport.sample();
        data.getJSONArray("country").getJSONObject(5).put("lastUpdate", "2016-04-01 12:30:00").put("tel1", "1010");
        String changed = AppTestSupport.dataFile(data);
        run(changed, 640008);
        assertEquals(6, count("emergency", null));
        assertEquals(1, count("emergency", "tel1 = ?", "1010"));
        mServer.stop();

        // The next update asks for the numbers changed since the last one stored.
        run(changed, 640011);
        long noon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-04-01 12:30:00").getTime();
        assertTrue(mServer.getRequests().contains("GET /api/country/" + noon));
    }

    @Test
    public void pushSubscriptionIsAddedAndRemoved() throws Exception {
        long flightTime = System.currentTimeMillis() + 3 * 3600000L;
        Object[] flight = {"extra_flight_name", "TK-608", "extra_flight_direction", "ISTANBUL",
                "extra_flight_date", "18.12.2026", "extra_flight_time", "00:22", "extra_flight_arrival", 0,
                "extra_flight_local", 0, "extra_flight_timestamp", flightTime};
        run(AppTestSupport.SAMPLE_DATA, 640006, flight);
        assertEquals(Arrays.asList(100043), mCodes);
        assertEquals(1, mServer.getSubscriptions().size());
        assertTrue(mServer.getSubscriptions().iterator().next().startsWith("TK 608|"));
        assertEquals(1, count("reminds", "flight_name = ? and type = 0 and timestamp = ?", "TK-608", String.valueOf(flightTime)));
        String registrationId = AppPreferenceManager.getInstance(mApp).getRegistrationId();
        assertFalse(registrationId.isEmpty());
        mServer.stop();

        mCodes.clear();
        run(AppTestSupport.SAMPLE_DATA, 640006, flight);
        // The same device keeps its registration id, and a repeated subscription adds no row.
        assertEquals(registrationId, AppPreferenceManager.getInstance(mApp).getRegistrationId());
        assertEquals(1, count("reminds", null));
        mServer.getSubscriptions().clear();
        mServer.stop();

        mCodes.clear();
        run(AppTestSupport.SAMPLE_DATA, 640009, flight);
        assertEquals(Arrays.asList(100044), mCodes);
        assertEquals(0, count("reminds", null));
    }

    @Test
    public void refusedSubscriptionWritesNoReminder() throws Exception {
        shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("");
        run(AppTestSupport.SAMPLE_DATA, 640006, "extra_flight_name", "TK-608", "extra_flight_date", "18.12.2026",
                "extra_flight_timestamp", System.currentTimeMillis());
        assertEquals(Arrays.asList(100042), mCodes);
        assertEquals(950014, (int) mErrors.get(0));
        assertEquals(0, count("reminds", null));
    }

    @Test
    public void offlineStopsAtOnce() throws Exception {
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        run(AppTestSupport.SAMPLE_DATA, 640001, "arg_flight_local", 0, "arg_arrival_mode", 0);
        assertEquals(Arrays.asList(100102), mCodes);
        assertEquals(950011, (int) mErrors.get(0));
        assertTrue(mServer.getRequests().isEmpty());
    }

    @Test
    public void serverProblemFlagStopsTheUpdate() throws Exception {
        run("src/test/resources/data/server-problem.json", 640001, "arg_flight_local", 0, "arg_arrival_mode", 0);
        assertEquals(Arrays.asList(100101, 100102), mCodes);
        assertEquals(950016, (int) mErrors.get(1));
        assertEquals(0, count("cities", null));
    }

    @Test
    public void answerThatDoesNotParseIsReported() throws Exception {
        run("src/test/resources/data/broken-city.json", 640001, "arg_flight_local", 0, "arg_arrival_mode", 0);
        assertEquals(Arrays.asList(100101, 100102), mCodes);
        assertEquals(950012, (int) mErrors.get(1));
    }
}
