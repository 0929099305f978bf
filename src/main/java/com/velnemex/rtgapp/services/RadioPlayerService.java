/*
 * Runs one MediaPlayer per play request. onStartCommand routes ACTION_PLAY to play(), which
 * asynchronously prepares the URL of the station set by initialize, and any other intent to
 * stop(). onPrepared starts playback and broadcasts ACTION_PLAY. onError and an IOException from
 * setDataSource lead to stop(), which releases the player, broadcasts ACTION_PAUSE and ends the
 * service. The playing flag is set only in onPrepared and cleared only in stop().
 */
package com.velnemex.rtgapp.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.velnemex.rtgapp.models.Radio;
import com.velnemex.rtgapp.receiver.Action;

import java.io.IOException;

/**
 * Plays the station given to initialize on ACTION_PLAY and stops on ACTION_PAUSE, broadcasting
 * each. The state is static, so the instance that Android creates and getInstance()'s share it.
 */
public class RadioPlayerService extends Service
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private static RadioPlayerService instance;
    private static Radio radio;
    private static MediaPlayer mediaPlayer;
    private static boolean playing;

    public static RadioPlayerService getInstance() {
        if (instance == null) {
            instance = new RadioPlayerService();
        }
        return instance;
    }

    /** Sets the station that the next ACTION_PLAY plays. */
    public static void initialize(Context context, Radio radio, int type) {
        RadioPlayerService.radio = radio;
    }

    public boolean isPlaying() {
        return playing;
    }

    public Radio getPlayingRadioStation() {
        return radio;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any action other than ACTION_PLAY stops playback.
        if (intent != null && Action.ACTION_PLAY.equals(intent.getAction())) {
            play();
        } else {
            stop();
        }
        // START_NOT_STICKY: if the process is killed, nothing restarts the stream until a new
        // intent arrives.
        return START_NOT_STICKY;
    }

    private void play() {
        // Releases any earlier player first, so pressing play twice leaves one stream.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(radio.radio_url);
            // Returns at once; onPrepared or onError follows later, and playing stays false until
            // then.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            stop();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        playing = true;
        sendBroadcast(new Intent(Action.ACTION_PLAY));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        // Returning true marks the error handled, so MediaPlayer does not also call an
        // OnCompletionListener.
        return true;
    }

    private void stop() {
        releasePlayer();
        playing = false;
        sendBroadcast(new Intent(Action.ACTION_PAUSE));
        // Ends the service, while the static fields keep the station for the next play.
        stopSelf();
    }

    private static void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
