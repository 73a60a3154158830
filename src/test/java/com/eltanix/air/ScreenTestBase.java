package com.eltanix.air;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.servers.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.eltanix.air.AppTestSupport.settle;

/**
 * A user who chose English and accepted the agreement, with the stand-in servers on the sample
 * data.
 */
public abstract class ScreenTestBase {

    protected Application mApp;
    protected StandInServer mServer;
    protected MainActivity mMain;
    protected ActivityController<MainActivity> mMainController;

    @Before
    public void setUpUserAndServer() throws Exception {
        mApp = AppTestSupport.newProcess();
        AppTestSupport.setUpUser(mApp, "en");
        mServer = AppTestSupport.startServer(AppTestSupport.SAMPLE_DATA);
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    protected void startMain() throws Exception {
        mMainController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mMainController.get();
        settle();
    }

    /** Opens a screen from the drawer and returns its fragment. */
    protected Fragment open(int titleId) throws Exception {
        return AppTestSupport.openScreen(mMain, titleId);
    }
}
