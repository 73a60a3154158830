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

import static com.eltanix.air.constants.IntConst.*;
import static com.eltanix.air.constants.StringConsts.*;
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
    /**
     * mCodes and mErrors are parallel lists: entry i of mErrors is the RECEIVER_ERROR value of the
     * i-th result, or 0 when the result has no bundle.
     */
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

    /**
     * Keeps the new server in mServer so tearDown can stop it; tests that run twice stop the
     * previous server themselves first.
     */
    private void run(String data, int action, Object... extras) throws Exception {
        mServer = AppTestSupport.startServer(data);
        send(action, extras);
    }

    /**
     * Extras come as name/value pairs: Integer and Long values keep their types and any other
     * value is cast to String. For example, ARGUMENT_FLIGHT_LOCAL, 0 becomes an int extra, which
     * the service reads as an int. An odd number of extras throws ArrayIndexOutOfBoundsException.
     */
    private void send(int action, Object... extras) throws Exception {
        Intent intent = new Intent(mApp, TashkentAirService.class);
        // A ResultReceiver with no handler calls onReceiveResult on the thread that sends the
        // result, so codes are recorded before runService returns.
        intent.putExtra(RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                mCodes.add(resultCode);
                mErrors.add(resultData == null ? 0 : resultData.getInt(RECEIVER_ERROR));
            }
        });
        intent.putExtra(SERVICE_ACTION, action);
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
        // Only the chosen board, arrival 1 and local 0, is stored, next to the cities, today's
        // weather and the schedule in the user's language.
        run(AppTestSupport.SAMPLE_DATA, ACTION_FLIGHTS, ARGUMENT_FLIGHT_LOCAL, 0, ARGUMENT_FLIGHT_ARRIVAL, 1);
        assertEquals(Arrays.asList(STATUS_FLIGHTS_UPDATE_RUNNING, STATUS_FLIGHTS_UPDATE_FINISHED), mCodes);
        assertEquals(9, count("cities", null));
        assertEquals(3, count("weather", "day_today = ?", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
        assertEquals(3, count("schedule", "lang = ?", "en"));
        assertEquals(2, count("flights_info", "arrival = 1 and local = 0 and lang = 'en'"));
        assertEquals(0, count("flights_info", "arrival = 0"));

        // The loaders that read what the update stored.
        ArrayList<Object> lastCityUpdate = new FlightListCitiesLoader(mApp).loadInBackground();
        // The date is parsed in the default time zone, the same way as the city update time stored
        // from the data.
        long noon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-03-01 12:30:00").getTime();
        assertEquals(noon, lastCityUpdate.get(0));
        assertEquals(2, new FlightListScheduleLoader(mApp, 0).loadInBackground().get(0));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), new WeatherLoader(mApp).loadInBackground().get(0));

        // The next update asks for the cities changed since the last one stored.
        mServer.stop();
        run(AppTestSupport.SAMPLE_DATA, ACTION_FLIGHTS, ARGUMENT_FLIGHT_LOCAL, 0, ARGUMENT_FLIGHT_ARRIVAL, 1);
        // The cities request sends that time in seconds, noon / 1000, whereas the emergency
        // request later uses milliseconds.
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
        // The server is started and stopped at once, so nothing answers and every action fails on
        // the connection.
        AppTestSupport.startServer(AppTestSupport.SAMPLE_DATA).stop();
        Object[][] actions = {{ACTION_SCHEDULES, STATUS_SCHEDULES_ERROR}, {ACTION_WEATHER, STATUS_WEATHER_ERROR},
                {ACTION_ARTICLE, STATUS_ARTICLE_ERROR}, {ACTION_GET_CITIES, STATUS_CITY_ERROR},
                {ACTION_EMERGENCY, STATUS_EMERGENCY_ERROR}, {ACTION_COMPANY, STATUS_COMPANY_ERROR,
                ARGUMENT_COMPANY_URL, "avia/", ARGUMENT_COMPANY_JSON_ENTER, "to", ARGUMENT_COMPANY_TABLE_CONDITION, "avia"}};
        for (Object[] action : actions) {
            mCodes.clear();
            mErrors.clear();
            // Items after the status code are passed on as the action's extras; only the company
            // action needs them (URL, JSON key and table condition).
            send((Integer) action[0], Arrays.copyOfRange(action, 2, action.length));
            // The city update goes on to the emergency numbers, which report their own.
            assertTrue(mCodes.contains(action[1]));
            // The error is read at the first result with the expected code, because other actions
            // may report in between.
            assertEquals(ERROR_INTERNET_PROBLEM, (int) mErrors.get(mCodes.indexOf(action[1])));
        }
    }

    @Test
    public void emergencyDateThatDoesNotParseAsksForEveryCountry() throws Exception {
        ContentValues country = new ContentValues();
        country.put("name", "Uzbekistan");
        country.put("lang", "en");
        // A lastUpdate with no time part does not parse as a full date and time, so the service
        // falls back to the request below.
        country.put("lastUpdate", "2016-03-01");
        DatabaseManager.getInstance(mApp).insertRow("emergency", country);
        run(AppTestSupport.SAMPLE_DATA, ACTION_EMERGENCY);
        assertEquals(Arrays.asList(STATUS_EMERGENCY_RUNNING, STATUS_EMERGENCY_FINISHED), mCodes);
        assertTrue(mServer.getRequests().contains("GET /api/country/1000"));
    }

    @Test
    public void flightsUpdateWithoutBoardExtrasIsRefused() throws Exception {
        run(AppTestSupport.SAMPLE_DATA, ACTION_FLIGHTS);
        // Without the board extras the service first reports running, then refuses with
        // ERROR_BAD_ARGUMENT in the second result.
        assertEquals(Arrays.asList(STATUS_FLIGHTS_UPDATE_RUNNING, STATUS_FLIGHTS_UPDATE_ERROR), mCodes);
        assertEquals(ERROR_BAD_ARGUMENT, (int) mErrors.get(1));
    }

    @Test
    public void schedulesAreReplacedForTheLanguage() throws Exception {
        run(AppTestSupport.SAMPLE_DATA, ACTION_SCHEDULES);
        assertEquals(Arrays.asList(STATUS_SCHEDULES_RUNNING, STATUS_SCHEDULES_FINISHED), mCodes);
        assertEquals(3, count("schedule", null));
    }

    @Test
    public void weatherIsDownloadedAgain() throws Exception {
        run(AppTestSupport.SAMPLE_DATA, ACTION_WEATHER);
        assertEquals(Arrays.asList(STATUS_WEATHER_RUNNING, STATUS_WEATHER_FINISHED), mCodes);
        assertEquals(3, count("weather", null));
    }

    @Test
    public void companiesOfOneTypeAndLanguage() throws Exception {
        run(AppTestSupport.SAMPLE_DATA, ACTION_COMPANY, ARGUMENT_COMPANY_URL, "avia/",
                ARGUMENT_COMPANY_JSON_ENTER, "to", ARGUMENT_COMPANY_TABLE_CONDITION, "avia");
        assertEquals(Arrays.asList(STATUS_COMPANY_RUNNING, STATUS_COMPANY_FINISHED), mCodes);
        // All 2 company rows are of type avia and in English, so nothing of another type or
        // language is stored.
        assertEquals(2, count("company", "type = ? and lang = ?", "avia", "en"));
        assertEquals(2, count("company", null));
    }

    @Test
    public void articlesOfTheLanguage() throws Exception {
        run(AppTestSupport.SAMPLE_DATA, ACTION_ARTICLE);
        assertEquals(Arrays.asList(STATUS_ARTICLE_RUNNING, STATUS_ARTICLE_FINISHED), mCodes);
        assertEquals(3, count("articles", "lang = ?", "en"));
    }

    @Test
    public void citiesThenEmergencyNumbers() throws Exception {
        run(AppTestSupport.SAMPLE_DATA, ACTION_GET_CITIES);
        // A city update chains into the emergency update, so both code pairs arrive in one run.
        assertEquals(Arrays.asList(STATUS_CITY_RUNNING, STATUS_CITY_FINISHED, STATUS_EMERGENCY_RUNNING, STATUS_EMERGENCY_FINISHED), mCodes);
        assertEquals(9, count("cities", null));
        assertEquals(6, count("emergency", null));
        mServer.stop();

        // One country changed on the server: the next update still leaves every country.
        JSONObject data = AppTestSupport.sample();
        // Changes country 5 on the server with a later update time and a new first number.
        data.getJSONArray("country").getJSONObject(5).put("lastUpdate", "2016-04-01 12:30:00").put("tel1", "1010");
        String changed = AppTestSupport.dataFile(data);
        run(changed, ACTION_GET_CITIES);
        // The changed country replaces its row instead of adding one, and no other country is
        // dropped.
        assertEquals(6, count("emergency", null));
        assertEquals(1, count("emergency", "tel1 = ?", "1010"));
        mServer.stop();

        // The next update asks for the numbers changed since the last one stored.
        run(changed, ACTION_EMERGENCY);
        long noon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-04-01 12:30:00").getTime();
        assertTrue(mServer.getRequests().contains("GET /api/country/" + noon));
    }

    @Test
    public void pushSubscriptionIsAddedAndRemoved() throws Exception {
        // The flight is three hours ahead. The Object[] is handed to run() as its whole varargs
        // array, so its pairs become the extras.
        long flightTime = System.currentTimeMillis() + 3 * 3600000L;
        Object[] flight = {EXTRA_FLIGHT_NAME, "TK-608", EXTRA_FLIGHT_DIRECTION, "ISTANBUL",
                EXTRA_FLIGHT_DATE, "18.12.2026", EXTRA_FLIGHT_TIME, "00:22", EXTRA_FLIGHT_ARRIVAL, 0,
                EXTRA_FLIGHT_LOCAL, 0, EXTRA_FLIGHT_TIMESTAMP, flightTime};
        run(AppTestSupport.SAMPLE_DATA, ACTION_ADD_NOTIFY, flight);
        // Adding a subscription reports only its finished code, with no running code before it.
        assertEquals(Arrays.asList(STATUS_ADD_NOTIFY_FINISHED), mCodes);
        assertEquals(1, mServer.getSubscriptions().size());
        // The subscription key sent to the server writes the flight name with a space, "TK 608",
        // and a "|" before the rest.
        assertTrue(mServer.getSubscriptions().iterator().next().startsWith("TK 608|"));
        assertEquals(1, count("reminds", "flight_name = ? and type = 0 and timestamp = ?", "TK-608", String.valueOf(flightTime)));
        String registrationId = AppPreferenceManager.getInstance(mApp).getRegistrationId();
        assertFalse(registrationId.isEmpty());
        mServer.stop();

        mCodes.clear();
        run(AppTestSupport.SAMPLE_DATA, ACTION_ADD_NOTIFY, flight);
        // The same device keeps its registration id, and a repeated subscription adds no row.
        assertEquals(registrationId, AppPreferenceManager.getInstance(mApp).getRegistrationId());
        assertEquals(1, count("reminds", null));
        // Clears the subscriptions recorded by the server before the removal is sent.
        mServer.getSubscriptions().clear();
        mServer.stop();

        mCodes.clear();
        run(AppTestSupport.SAMPLE_DATA, ACTION_REMOVE_NOTIFY, flight);
        assertEquals(Arrays.asList(STATUS_NOTIFY_DONE), mCodes);
        assertEquals(0, count("reminds", null));
    }

    @Test
    public void refusedSubscriptionWritesNoReminder() throws Exception {
        // An empty device id makes the push registration fail before anything is stored.
        shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("");
        run(AppTestSupport.SAMPLE_DATA, ACTION_ADD_NOTIFY, EXTRA_FLIGHT_NAME, "TK-608", EXTRA_FLIGHT_DATE, "18.12.2026",
                EXTRA_FLIGHT_TIMESTAMP, System.currentTimeMillis());
        // Only the error code is sent, with ERROR_PUSH, and no reminder row is written.
        assertEquals(Arrays.asList(STATUS_ADD_NOTIFY_ERROR), mCodes);
        assertEquals(ERROR_PUSH, (int) mErrors.get(0));
        assertEquals(0, count("reminds", null));
    }

    @Test
    public void offlineStopsAtOnce() throws Exception {
        // With no active network the service stops before its first request: it sends only the
        // error code and the server records nothing.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        run(AppTestSupport.SAMPLE_DATA, ACTION_FLIGHTS, ARGUMENT_FLIGHT_LOCAL, 0, ARGUMENT_FLIGHT_ARRIVAL, 0);
        assertEquals(Arrays.asList(STATUS_FLIGHTS_UPDATE_ERROR), mCodes);
        assertEquals(ERROR_NO_INTERNET_ACCESS, (int) mErrors.get(0));
        assertTrue(mServer.getRequests().isEmpty());
    }

    @Test
    public void serverProblemFlagStopsTheUpdate() throws Exception {
        // The server-problem data makes the update fail with ERROR_SERVER_PROBLEM before any city
        // is stored.
        run("src/test/resources/data/server-problem.json", ACTION_FLIGHTS, ARGUMENT_FLIGHT_LOCAL, 0, ARGUMENT_FLIGHT_ARRIVAL, 0);
        assertEquals(Arrays.asList(STATUS_FLIGHTS_UPDATE_RUNNING, STATUS_FLIGHTS_UPDATE_ERROR), mCodes);
        assertEquals(ERROR_SERVER_PROBLEM, (int) mErrors.get(1));
        assertEquals(0, count("cities", null));
    }

    @Test
    public void answerThatDoesNotParseIsReported() throws Exception {
        // A city answer that does not parse is reported as ERROR_API_VALUE_NULL in the second
        // result.
        run("src/test/resources/data/broken-city.json", ACTION_FLIGHTS, ARGUMENT_FLIGHT_LOCAL, 0, ARGUMENT_FLIGHT_ARRIVAL, 0);
        assertEquals(Arrays.asList(STATUS_FLIGHTS_UPDATE_RUNNING, STATUS_FLIGHTS_UPDATE_ERROR), mCodes);
        assertEquals(ERROR_API_VALUE_NULL, (int) mErrors.get(1));
    }
}
