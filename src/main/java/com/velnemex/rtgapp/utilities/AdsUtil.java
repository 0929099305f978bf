/*
 * Builds ad requests for the banner and the interstitial. Each request carries network extras from
 * GDPR.getBundleAd under the AdMobAdapter key, so it reflects the consent status at the moment it
 * is built.
 */
package com.velnemex.rtgapp.utilities;

import android.content.Context;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velnemex.rtgapp.R;

public class AdsUtil {

    public static void loadBanner(AdView adView) {
        adView.loadAd(buildRequest(adView.getContext()));
    }

    /** Loads an interstitial and shows it once it is loaded. */
    public static void initInterstitialAdmob(Context context) {
        // Final so the listener below can call show() on it.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        // The listener is set before loading, so an ad that loads right away still reaches
        // onAdLoaded.
        interstitialAd.loadAd(buildRequest(context));
    }

    private static AdRequest buildRequest(Context context) {
        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(context))
                .build();
    }
}
