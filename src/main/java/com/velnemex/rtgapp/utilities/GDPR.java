package com.velnemex.rtgapp.utilities;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class GDPR {

    /** AdMob network extras: non-personalised ads ("npa" = "1") unless the user consented to personalised ones. */
    public static Bundle getBundleAd(Context context) {
        Bundle extras = new Bundle();
        if (ConsentInformation.getInstance(context).getConsentStatus() != ConsentStatus.PERSONALIZED) {
            extras.putString("npa", "1");
        }
        return extras;
    }
}
