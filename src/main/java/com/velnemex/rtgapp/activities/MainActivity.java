/*
 * Hosts the now-playing fragment as the whole screen and turns play requests into ACTION_PLAY or
 * ACTION_PAUSE intents for RadioPlayerService. The fragment's handler gets its runnable one minute
 * after the activity is created. Any run still pending is dropped when the activity is destroyed.
 */
package com.velnemex.rtgapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velnemex.rtgapp.fragments.FragmentPlaying;
import com.velnemex.rtgapp.receiver.Action;
import com.velnemex.rtgapp.services.RadioPlayerService;

/**
 * The start: shows the now-playing screen and offers an interstitial once a minute while open.
 */
public class MainActivity extends FragmentActivity {

    private static final int INTERSTITIAL_DELAY = 60 * 1000;

    private FragmentPlaying fragmentPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding here would put a second one on content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, FragmentPlaying.newInstance())
                    .commitNow();
        }
        // commitNow above makes this lookup succeed on first creation; after recreation it finds
        // the restored fragment.
        fragmentPlaying = (FragmentPlaying) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // 60 * 1000 ms is one minute.
        fragmentPlaying.handler.postDelayed(fragmentPlaying.runnable, INTERSTITIAL_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending run so it cannot fire after the activity is gone.
        fragmentPlaying.handler.removeCallbacks(fragmentPlaying.runnable);
        super.onDestroy();
    }

    /** Starts the stream of the station given to RadioPlayerService.initialize, or stops it. */
    public void play(boolean play) {
        // The service decides by action alone, and anything but ACTION_PLAY stops it.
        startService(new Intent(this, RadioPlayerService.class)
                .setAction(play ? Action.ACTION_PLAY : Action.ACTION_PAUSE));
    }
}
