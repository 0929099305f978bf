/*
 * Runs the now-playing screen for one station, built from app resources and kept in the shared
 * MyApplication.radio, with play/pause, share, favorite and volume controls plus banner and
 * interstitial ads. onCreateView creates the database handler, views, station and favorite state
 * in that order, then loads ads. onResume registers a receiver for play and pause broadcasts and
 * matches the play icon to RadioPlayerService. The icon follows the service only while the service
 * holds this same station. The volume seek bar writes the music stream volume, and a content
 * observer on system settings moves it back in step when the volume changes elsewhere.
 */
package com.velnemex.rtgapp.fragments;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.velnemex.rtgapp.R;
import com.velnemex.rtgapp.activities.MainActivity;
import com.velnemex.rtgapp.activities.MyApplication;
import com.velnemex.rtgapp.datastore.DataStoreManager;
import com.velnemex.rtgapp.models.Radio;
import com.velnemex.rtgapp.receiver.Action;
import com.velnemex.rtgapp.services.RadioPlayerService;
import com.velnemex.rtgapp.utilities.AdsUtil;
import com.velnemex.rtgapp.utilities.Constant;
import com.velnemex.rtgapp.utilities.DatabaseHandler;
import com.velnemex.rtgapp.utilities.DialogUtil;
import com.velnemex.rtgapp.utilities.GDPR;

import java.util.List;

public class FragmentPlaying extends Fragment implements View.OnClickListener {

    /**
     * Main-thread handler that the periodic runnable below reposts itself on.
     */
    public Handler handler = new Handler();
    private SeekBar seekBar;
    private AdView adView;

    private AudioManager mAudioManager;
    private SettingsContentObserver mSettingsContentObserver;
    private ReceiverControl receiverControl;
    private ImageView btnFavorite;
    private View btnShare;
    private ImageView btnPlayPause;
    private DatabaseHandler databaseHandler;
    /**
     * Set from the database by getData and flipped by onFavorite; it picks whether a tap adds or
     * removes the favorite.
     */
    private boolean isFavorite = false;
    private InterstitialAd interstitialAd;

    private View root_view;

    public static FragmentPlaying newInstance() {
        return new FragmentPlaying();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The database handler must exist before initView, because getData, called from there,
        // queries favorites with it.
        root_view = inflater.inflate(R.layout.fragment_now_playing, null);
        databaseHandler = new DatabaseHandler(getActivity());
        initView(root_view);
        loadInterstitialAd();
        showDialog();
        adView =  root_view.findViewById(R.id.adView);
        AdsUtil.loadBanner(adView);

        return root_view;
    }

    private void showDialog() {
        // The rate dialog appears once while the start flag is set; clearing the flag after
        // showing it keeps it from appearing on later view creations.
        if (DataStoreManager.isStartApp()) {
            DialogUtil.showAlertDialogRateApp(getActivity(), new DialogUtil.IDialogConfirm() {
                @Override
                public void onClickOk() {
                    Log.e(MainActivity.class.getSimpleName(), "onClick: " + getActivity().getPackageName());
                    try {
                        // Tries the store app's market scheme first and falls back to the web page
                        // when no activity handles that scheme.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getActivity().getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }
                }

                @Override
                public void onClickCancel() {

                }
            });

            DataStoreManager.setIsStartApp(false);
        }
    }

    private void initView(View root_view) {
        btnPlayPause = root_view.findViewById(R.id.btn_play);
        btnShare = root_view.findViewById(R.id.btn_share);
        btnFavorite = root_view.findViewById(R.id.btn_favorite);
        btnFavorite.setOnClickListener(this);
        btnPlayPause.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        // The station must be created before getData, which reads MyApplication.radio.radio_id;
        // the receiver is only built here and is registered in onResume.
        initSeekbar(root_view);
        onCreateRadio();
        receiverControl = new ReceiverControl();
        getData();
    }

    private void onCreateRadio() {
        // This replaces the shared station with a new instance each time; checks compare by id.
        MyApplication.radio = new Radio();
        MyApplication.radio.category_name = getString(R.string.app_name);
        MyApplication.radio.radio_name = getString(R.string.app_name);
        // A fixed id that identifies this one station in the favorites table and in equality
        // checks against the service's station.
        MyApplication.radio.radio_id = "100000";
        MyApplication.radio.radio_image = "";
        MyApplication.radio.radio_url = getString(R.string.URL_RADIO);
    }

    private void getData() {
        List<Radio> list = databaseHandler.getFavRow(MyApplication.radio.radio_id);
        // An empty result means not a favorite; a row is counted as a favorite only when its id
        // matches, otherwise isFavorite keeps its prior value.
        if (list.size() == 0) {
            isFavorite = false;
            btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border));
        } else {
            if (list.get(0).getRadio_id().equals(MyApplication.radio.radio_id)) {
                isFavorite = true;
                btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_white));
            }
        }
    }

    private void initSeekbar(View root_view) {
        // Observer receiver
        mSettingsContentObserver = new SettingsContentObserver(new Handler());
        // Watches the whole system settings tree, descendants included, so the observer below sees
        // volume changes made outside this screen; it is unregistered in onDestroyView.
        getActivity().getContentResolver()
                .registerContentObserver(android.provider.Settings.System.CONTENT_URI, true,
                        mSettingsContentObserver);

        // Set seekbar
        seekBar = root_view.findViewById(R.id.seekbar_volume);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Max and progress use the stream's own volume steps, so progress maps 1:1 to a volume
        // index: with a max of 15, progress 7 sets index 7.
        seekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The flags value 0 changes the volume with no system UI or sound. This also runs
                // for programmatic setProgress calls, since fromUser is not checked.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // SRC_ATOP tints the track's drawn pixels white and SRC_IN tints the thumb, keeping each
        // drawable's shape.
        seekBar.getProgressDrawable().setColorFilter(
            getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        seekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in initView.
        if (v == btnPlayPause) {
            onPlayOrPause();
        } else if (v == btnShare) {
            onShare();
        } else if (v == btnFavorite) {
            onFavorite();
        }
    }

    private void onFavorite() {
        if (!isFavorite) {
            databaseHandler.AddtoFavorite(new Radio(MyApplication.radio.radio_id,
                    MyApplication.radio.radio_name,
                    MyApplication.radio.category_name,
                    MyApplication.radio.radio_image,
                    MyApplication.radio.radio_url));

            Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
            btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_white));
            isFavorite = true;
        } else {
            // Removal needs only the id, so the Radio is built from the id alone.
            databaseHandler.RemoveFav(new Radio(MyApplication.radio.radio_id));

            Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
            btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border));
            isFavorite = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // One receiver handles both actions; onReceive tells them apart by the intent's action.
        IntentFilter filter = new IntentFilter(Action.ACTION_PAUSE);
        filter.addAction(Action.ACTION_PLAY);
        getActivity().registerReceiver(receiverControl,filter);
        if (seekBar != null) {
            // Refreshes the bar in case the volume changed while the screen was not in front.
            seekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        // The shared station is rebuilt if it was cleared, since checkShowPlay dereferences it.
        if (MyApplication.radio == null) {
            onCreateRadio();
        }
        checkShowPlay();
        adView.resume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume.
        getActivity().unregisterReceiver(receiverControl);
        adView.pause();
    }

    public void checkShowPlay() {
        // Only the station that the service holds (same id) sets the icon.
        if (MyApplication.radio.equals(RadioPlayerService.getInstance().getPlayingRadioStation())) {
            if (RadioPlayerService.getInstance().isPlaying()) {
                btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_pause_new));
            } else {
                btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_play_new));
            }
        }
    }


    private void onShare() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Check out " + getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT,
                "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());

        this.startActivity(Intent.createChooser(share, "Share"));
    }

    private void loadInterstitialAd() {
        // Initializes the ads SDK with the app id from resources before the interstitial is
        // created.
        MobileAds.initialize(getContext(), getResources().getString(R.string.admob_app_id));

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_unit_id));

        // Consent extras go to the AdMob adapter with the request, which each reload sends again.
        final Bundle extras = GDPR.getBundleAd(getActivity());

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // The listener reloads after each close, so a later showInterstitial can find a loaded ad.
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    private void showInterstitial() {
        // Shows only an ad that has already loaded; otherwise nothing happens and playback goes on
        // without an ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * 60 * 1000 = 60000 ms, one minute between runs.
     */
    private int DELAY_TIME = 60 * 1000;
    public Runnable runnable = new Runnable() {

        @Override
        public void run() {
            AdsUtil.initInterstitialAdmob(getContext());
            // Reposts itself, so once posted it repeats every minute until removed from the
            // handler.
            handler.postDelayed(runnable, DELAY_TIME);
        }
    };

    /**
     * Three cases. Playing this station stops it. Playing another station stops that one,
     * re-initializes the service with this station and starts it. Not playing initializes and
     * starts.
     */
    private void onPlayOrPause() {
        if (RadioPlayerService.getInstance().isPlaying()){
            // Stopping first and then re-initializing keeps the previous station from playing
            // alongside the new one.
            if (RadioPlayerService.getInstance().getPlayingRadioStation().equals(MyApplication.radio)) {
                ((MainActivity) getActivity()).play(false);
                btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_play_new));
            } else {
                ((MainActivity) getActivity()).play(false);
                // The service is given this station before play(true), so playback starts on it
                // rather than on the station it held.
                RadioPlayerService.initialize(getActivity(), MyApplication.radio, 1);
                ((MainActivity) getActivity()).play(true);
                Constant.IS_PLAYING = "1";
                btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_pause_new));
                showInterstitial();
            }
        } else {
            // Nothing is playing, so the service is pointed at this station and started.
            RadioPlayerService.initialize(getActivity(), MyApplication.radio, 1);
            ((MainActivity) getActivity()).play(true);
            btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_pause_new));
            Constant.IS_PLAYING = "0";
            // The interstitial is offered only after playback starts, never when stopping.
            showInterstitial();
        }
    }

    public class ReceiverControl extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null is skipped, since MyApplication.radio can be cleared between broadcasts.
            if (MyApplication.radio != null){
                if (MyApplication.radio.equals(RadioPlayerService.getInstance().getPlayingRadioStation())){
                    if (intent.getAction().equals(Action.ACTION_PAUSE)){
                        btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_play_new));
                    } else if (intent.getAction().equals(Action.ACTION_PLAY)){
                        btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_pause_new));
                    }
                } else {
                    // Another station has started, so this station's button goes back to the play
                    // icon; a pause of another station needs no change.
                    if (intent.getAction().equals(Action.ACTION_PLAY)){
                        btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_play_new));
                    }
                }
            }
        }
    }

    public class SettingsContentObserver extends ContentObserver {

        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Keeps the default answer on whether changes made through this observer are reported
            // to it.
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Reads the current music volume so the bar matches changes made elsewhere;
            // setProgress in turn triggers onProgressChanged, which writes back that same volume.
            seekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }
}
