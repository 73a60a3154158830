/*
 * Runs a first start from a new process with no chosen language, through the language list, the
 * agreement and the main screen with its drawer open. It saves a screenshot after each step.
 */
package com.eltanix.air;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.activities.SplashActivity;
import com.eltanix.air.servers.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static com.eltanix.air.AppTestSupport.idle;
import static com.eltanix.air.AppTestSupport.screenshot;
import static com.eltanix.air.AppTestSupport.settle;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a first-time user does, against the stand-in servers with the sample data,
 * and saves each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void firstStart() throws Exception {
        // setUpUser is not called, so the splash screen starts at the language list.
        AppTestSupport.newProcess();
        StandInServer server = AppTestSupport.startServer(AppTestSupport.SAMPLE_DATA);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idle();
            screenshot(splash, "1-language");

            ListView languages = (ListView) splash.findViewById(R.id.language_list);
            // Clicks the second language row, passing its child view and position 1.
            languages.performItemClick(languages.getChildAt(1), 1, 1);
            settle();
            screenshot(splash, "2-agreement");

            splash.findViewById(R.id.agreement_accept).performClick();
            // Accepting the agreement queues an intent for the main screen; the test builds
            // MainActivity from that very intent.
            Intent main = shadowOf(splash).getNextStartedActivity();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
            settle();
            screenshot(controller.get(), "3-main");

            ((DrawerLayout) controller.get().findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
            settle();
            screenshot(controller.get(), "4-drawer");
        } finally {
            server.stop();
        }
    }
}
