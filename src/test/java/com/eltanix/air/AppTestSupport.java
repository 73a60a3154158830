package com.eltanix.air;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.fragments.FlightListFragment;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.managers.NetworkManager;
import com.eltanix.air.models.DrawerItem;
import com.eltanix.air.models.FlightInfo;
import com.eltanix.air.servers.StandInServer;
import com.eltanix.air.utils.FragmentUtil;
import com.eltanix.air.views.RemindContextMenuManger;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does around the app in a run: a new process (no singletons left from the last
 * run), the permissions, a device id, the stand-in servers, the services it starts and the main
 * thread's work.
 */
public class AppTestSupport {

    public static final String SAMPLE_DATA = "stubs/servers/sample-data.json";

    /** Clears the app's singletons, as a new process would, and grants what the manifest asks. */
    public static Application newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{AppPreferenceManager.class, DatabaseManager.class, NetworkManager.class,
                FragmentUtil.class, RemindContextMenuManger.class, Picasso.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        return app;
    }

    /** The sample's temperature in Moscow on the flight's day: 4 today, 2 tomorrow. */
    public static int moscowTemperature(FlightInfo flight) {
        boolean today = flight.getDate().equals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
        return today ? 4 : 2;
    }

    /**
     * The sample with one flight on each board and one company of each type, and no banner: lists
     * shorter than the rows the screens judge freshness from.
     */
    public static String shortLists() throws Exception {
        JSONObject data = sample();
        data.put("banners", new JSONArray());
        for (String list : new String[]{"flights", "companies"}) {
            JSONArray kept = new JSONArray();
            for (int i = 0; i < data.getJSONArray(list).length(); i++) {
                JSONObject entry = data.getJSONArray(list).getJSONObject(i);
                if (!"ISTANBUL".equals(entry.optString("direction")) && entry.optInt("top", 1) == 1) {
                    kept.put(entry);
                }
            }
            data.put(list, kept);
        }
        return dataFile(data);
    }

    /** The sample data, to change before handing it to a server through dataFile. */
    public static JSONObject sample() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(SAMPLE_DATA)), "UTF-8"));
    }

    /** Writes data for a stand-in server and returns the file's path. */
    public static String dataFile(JSONObject data) throws Exception {
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        return file.getPath();
    }

    public static StandInServer startServer(String dataFile) throws Exception {
        return new StandInServer(Paths.get(dataFile)).useAsProxy();
    }

    /** Chooses a language and accepts the agreement, as a user did on an earlier start. */
    public static void setUpUser(Context context, String language) {
        AppPreferenceManager preferenceManager = AppPreferenceManager.getInstance(context);
        preferenceManager.clearIfNeed();
        preferenceManager.setDefaultValues();
        preferenceManager.switchLocale(language);
        preferenceManager.setAgreement(true);
    }

    /** Runs the services started so far, and those they start, on this thread. */
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            runService(intent);
        }
    }

    /** Does the host's part for one started IntentService: handles its intent on this thread. */
    @SuppressWarnings("unchecked")
    public static void runService(Intent intent) throws Exception {
        Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
        IntentService instance = Robolectric.buildService(service, intent).create().get();
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(instance, intent);
        idle();
    }

    /** The rows of a table, as the app's DatabaseManager reads them. */
    public static int count(String table, String selection, String... args) {
        Cursor c = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getAllRows(table, selection,
                args.length == 0 ? null : args);
        int count = c.getCount();
        c.close();
        return count;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets loaders and image loads on other threads finish, and the main thread's clock run on,
     * until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        idle();
    }

    /** Keeps the loaders, services and main thread going for a while (five seconds of app time). */
    public static void settle() throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (i % 20 == 0) {
                runStartedServices();
            }
        }
    }

    /** Views removed while animating stay drawn until their animation ends, which it never does here. */
    private static void clearDisappearing(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearDisappearing(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // View animations run as they are drawn: the first drawing starts those still pending,
        // such as a replaced fragment's exit, and the second shows the screen once they ended.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clearDisappearing(root);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The flight list of the board that the main screen shows. */
    public static FlightListFragment board(MainActivity main) {
        Fragment flights = main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        return (FlightListFragment) flights.getChildFragmentManager().findFragmentById(R.id.fragmentFlights_frame);
    }

    public static ListView boardList(MainActivity main) {
        return (ListView) board(main).getView().findViewById(R.id.list_view_content);
    }

    /** The position of the board's first flight row (not a banner or a day header). */
    public static int firstFlight(MainActivity main) {
        ListView list = boardList(main);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof FlightInfo && !((FlightInfo) item).isGroup()) {
                return i;
            }
        }
        return -1;
    }

    public static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static void tap(ListView list, int position) throws Exception {
        list.performItemClick(row(list, position), position, position);
        settle();
    }

    /** Taps the drawer row with that title, as a user opens a screen. */
    public static Fragment openScreen(MainActivity main, int titleId) throws Exception {
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((DrawerItem) drawer.getItemAtPosition(i)).getItemTitle().equals(main.getString(titleId))) {
                drawer.performItemClick(null, i, i);
            }
        }
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }
}
