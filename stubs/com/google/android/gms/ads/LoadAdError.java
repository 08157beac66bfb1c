/*
 * Stand-in for AdMob's load error (com.google.android.gms:play-services-ads is not served here).
 * The stand-in interstitial never fails to load, so nothing creates one.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
