/*
 * Keeps the first-start flag in the app's private SharedPreferences, reached through
 * MyApplication's static instance. Calls therefore need the application to have been created.
 */
package com.velnemex.rtgapp.datastore;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnemex.rtgapp.activities.MyApplication;

public class DataStoreManager {

    private static final String PREF_NAME = "rtgapp";
    private static final String KEY_IS_START_APP = "is_start_app";

    private static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** True until set false, so the first start of the app sees true. */
    public static boolean isStartApp() {
        return getPreferences().getBoolean(KEY_IS_START_APP, true);
    }

    public static void setIsStartApp(boolean isStartApp) {
        // apply writes to disk in the background, but the next read already sees the new value.
        getPreferences().edit().putBoolean(KEY_IS_START_APP, isStartApp).apply();
    }
}
