/*
 * Stand-in for AdMob's banner view (com.google.android.gms:play-services-ads is not served
 * here): an empty view group whose ad calls do nothing. Like a banner with no ad loaded, it
 * holds no ad view and so takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
