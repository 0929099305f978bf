/*
 * Holds process-wide state: the station the now-playing screen shows, and the application object
 * captured in onCreate so static helpers can reach a Context.
 */
package com.velnemex.rtgapp.activities;

import android.app.Application;

import com.velnemex.rtgapp.models.Radio;

public class MyApplication extends Application {

    /** The station that the now-playing screen shows. */
    public static Radio radio;

    private static MyApplication instance;

    /**
     * Null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
