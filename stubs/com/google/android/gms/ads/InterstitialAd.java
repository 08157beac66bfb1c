/*
 * Stand-in for AdMob's interstitial (com.google.android.gms:play-services-ads is not served
 * here): loadAd makes it loaded at once (onAdLoaded); show() opens and closes it straight away
 * (onAdOpened, then onAdClosed) and leaves it unloaded. Nothing is fetched or drawn.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
