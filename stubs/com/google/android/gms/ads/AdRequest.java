/*
 * Stand-in for AdMob's ad request (com.google.android.gms:play-services-ads is not served here,
 * and no ads are fetched): it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
