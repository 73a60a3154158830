/*
 * Stand-in for Google Play services, which on a phone is a program of its own backed by Google's
 * servers and is not rebuilt here. Only the members this app calls, doing plain local work.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /** A registration id made on the device; the app keeps it once it has one. */
    public String register(String... senderIds) throws IOException {
        return senderIds[0] + ":" + UUID.randomUUID();
    }

    /** Every message the stand-in sees is a plain data message. */
    public String getMessageType(Intent intent) {
        return MESSAGE_TYPE_MESSAGE;
    }
}
