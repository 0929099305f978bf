/*
 * Drives MainActivity under Robolectric and checks the now-playing screen end to end: volume
 * slider, share and rate intents, favourites in the database, the interstitial timer, consent
 * extras, and play and stop through RadioPlayerService. Each test gets a fresh application, so
 * preferences and the database start empty and the first launch counts as the first start. Service
 * starts are only recorded, not run, so tests that play call runStartedService.
 */
package com.velnemex.rtgapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.velnemex.rtgapp.activities.MainActivity;
import com.velnemex.rtgapp.activities.MyApplication;
import com.velnemex.rtgapp.fragments.FragmentPlaying;
import com.velnemex.rtgapp.services.RadioPlayerService;
import com.velnemex.rtgapp.utilities.DatabaseHandler;
import com.velnemex.rtgapp.utilities.GDPR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The test's application; its shadow records started activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static ActivityController<MainActivity> launch() {
        // setup() runs create, start, postCreate, resume and visible, so the screen is fully laid
        // out.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static int iconOf(MainActivity activity, int id) {
        // Compares icons by the resource id each drawable was created from, since the drawable
        // objects differ.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Does the system's part for the service intent that the app started last. */
    private void runStartedService() {
        // Takes the intent that MainActivity.play sent; it is consumed, so each call handles one
        // start.
        Intent intent = shadowOf(app).getNextStartedService();
        // The service instance built here runs the command, and the service's static state lets
        // getInstance() see the result.
        Robolectric.buildService(RadioPlayerService.class, intent).create().startCommand(0, 1);
        // Runs the posted MediaPlayer callbacks and the broadcasts that follow, which update the
        // play icon.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addStream(ShadowMediaPlayer.MediaInfo mediaInfo) {
        // Registers the stream under the URL in R.string.URL_RADIO, the address the shown station
        // is expected to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getString(R.string.URL_RADIO)), mediaInfo);
    }

    @Test
    public void startsOnNowPlayingScreen() {
        MainActivity activity = launch().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof FragmentPlaying);
        assertNotNull(activity.findViewById(R.id.btn_play));
        assertNotNull(activity.findViewById(R.id.btn_share));
        assertNotNull(activity.findViewById(R.id.btn_favorite));
        assertNotNull(activity.findViewById(R.id.seekbar_volume));
    }

    @Test
    public void volumeSliderSetsAndFollowsMusicVolume() {
        ActivityController<MainActivity> controller = launch();
        SeekBar slider = controller.get().findViewById(R.id.seekbar_volume);
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Moving the slider is expected to set the music stream volume directly.
        slider.setProgress(3);
        assertEquals(3, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A change made outside the slider; flag 0 shows no system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // After a full stop and restart, the slider is expected to read the new volume back.
        controller.pause().stop().restart().start().resume();
        assertEquals(7, slider.getProgress());

        controller.pause().stop().destroy();
        // No observer on Settings.System may remain once the screen is destroyed.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }

    @Test
    public void shareOffersStoreLink() {
        MainActivity activity = launch().get();
        // Share is expected to open a chooser that wraps a plain-text send of the store link.
        activity.findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("http://play.google.com/store/apps/details?id=com.velnemex.rtgapp",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void playStartsAndStopsStream() {
        // Zero preparation delay, so prepareAsync completes when runStartedService idles the
        // looper.
        addStream(new ShadowMediaPlayer.MediaInfo(-1, 0));
        MainActivity activity = launch().get();

        // The first click requests play.
        activity.findViewById(R.id.btn_play).performClick();
        runStartedService();
        assertTrue(RadioPlayerService.getInstance().isPlaying());
        // The service plays the very object the screen shows, as handed over by initialize.
        assertSame(MyApplication.radio, RadioPlayerService.getInstance().getPlayingRadioStation());
        assertEquals(R.drawable.ic_pause_new, iconOf(activity, R.id.btn_play));

        // The second click, with the icon now showing pause, requests a stop.
        activity.findViewById(R.id.btn_play).performClick();
        runStartedService();
        assertFalse(RadioPlayerService.getInstance().isPlaying());
        assertEquals(R.drawable.ic_play_new, iconOf(activity, R.id.btn_play));
    }

    @Test
    public void failingStreamLeavesPlayerStopped() {
        // A 60000 ms stream with no preparation delay whose playback hits a server-died error 100
        // ms in.
        ShadowMediaPlayer.MediaInfo stream = new ShadowMediaPlayer.MediaInfo(60000, 0);
        stream.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        addStream(stream);
        MainActivity activity = launch().get();

        activity.findViewById(R.id.btn_play).performClick();
        runStartedService();
        // Playing for 1 s passes the 100 ms error point, so onError runs stop().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(RadioPlayerService.getInstance().isPlaying());
        // The ACTION_PAUSE broadcast from stop() resets the icon to play.
        assertEquals(R.drawable.ic_play_new, iconOf(activity, R.id.btn_play));
    }

    @Test
    public void favouriteIsStoredAndRemoved() {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.btn_favorite).performClick();
        assertEquals(app.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
        // Exactly one row is expected for id 100000, the station on screen.
        assertEquals(1, new DatabaseHandler(app).getFavRow("100000").size());
        assertEquals(R.drawable.ic_favorite_white, iconOf(activity, R.id.btn_favorite));

        // A new activity must read the favourite from the database, not from the first activity's
        // state.
        activity = launch().get();
        assertEquals(R.drawable.ic_favorite_white, iconOf(activity, R.id.btn_favorite));
        activity.findViewById(R.id.btn_favorite).performClick();
        assertEquals(app.getString(R.string.favorite_removed), ShadowToast.getTextOfLatestToast());
        // Removal deletes the row, so the lookup is empty again.
        assertTrue(new DatabaseHandler(app).getFavRow("100000").isEmpty());
        assertEquals(R.drawable.ic_favorite_border, iconOf(activity, R.id.btn_favorite));
    }

    @Test
    public void ratePromptOpensStoreOnFirstStartOnly() {
        // Fresh preferences make this the first start, on which the rate prompt is expected.
        launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through a handler message, so the looper must run
        // before OK's effect can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=com.velnemex.rtgapp"),
                shadowOf(app).getNextStartedActivity().getData());

        launch();
        // The second launch creates no new dialog, so the latest one is still the first.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ratePromptFallsBackToWebStore() {
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.velnemex.rtgapp");
        // Only the web store URL resolves to an activity here.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        // With checks on, starting an intent that no activity matches throws, so the market intent
        // fails and the app must fall back to the web page.
        shadowOf(app).checkActivities(true);

        launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void interstitialIsOfferedEveryMinuteWhileOpen() {
        ActivityController<MainActivity> controller = launch();
        FragmentPlaying fragment = (FragmentPlaying) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // Posted by MainActivity.onCreate with a one-minute delay.
        assertTrue(fragment.handler.hasCallbacks(fragment.runnable));

        // After the first run a call is expected to be pending again, so the offer repeats each
        // minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(fragment.handler.hasCallbacks(fragment.runnable));

        controller.pause().stop().destroy();
        // onDestroy removed the pending call.
        assertFalse(fragment.handler.hasCallbacks(fragment.runnable));
    }

    @Test
    public void adsAreNonPersonalisedUntilConsent() {
        // With no consent recorded, requests ask for non-personalised ads.
        assertEquals("1", GDPR.getBundleAd(app).getString("npa"));
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        // Personalised consent drops the npa key entirely rather than setting another value.
        assertNull(GDPR.getBundleAd(app).getString("npa"));
    }
}
