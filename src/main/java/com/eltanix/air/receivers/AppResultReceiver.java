package com.eltanix.air.receivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the service's results on to the screen that is attached to it; results that come while
 * nothing is attached are dropped.
 */
public class AppResultReceiver extends ResultReceiver {

    private Receiver mReceiver;

    public AppResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (mReceiver != null) {
            mReceiver.onReceiveResult(resultCode, resultData);
        }
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);

        void returnValues(Bundle resultData);

        void actionsWithResult(int resultCode, Bundle resultData);
    }
}
