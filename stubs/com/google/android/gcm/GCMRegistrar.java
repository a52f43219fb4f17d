/*
 * Stand-in for the GCM client library's registrar (push messaging is not rebuilt here).
 * It hands out a registration id made on this device and keeps it in its own preferences;
 * no message ever arrives.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "gcm_stand_in";
    private static final String KEY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** The stored registration id, or "" before register. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /**
     * Ignores senderIds and sets the id at once, unlike GCM.
     */
    public static void register(Context context, String... senderIds) {
        prefs(context).edit().putString(KEY_REG_ID, "local-" + UUID.randomUUID()).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
