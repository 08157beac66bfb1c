/*
 * Builds Google Mobile Ads request objects and request configurations in a family-designed and a
 * general variant. Both AdRequest builders return a default request with no extra settings. Both
 * configuration builders register the same two test device IDs, and only the family-designed one
 * also caps ad content at rating "G" and tags requests for child-directed treatment.
 */
package com.lanlato.lifeintheuktest.helper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;

public class AdRequestHelper {

    private static final String FAMILY_RATING_G = "G";
    private static final String MAX_AD_CONTENT_RATING = "max_ad_content_rating";

    public static AdRequest buildFamilyDesignedAdRequest(){
        return new AdRequest.Builder().build();
    }

    public static AdRequest buildAdRequest(){
        return new AdRequest.Builder().build();
    }

    /**
     * Only builds the configuration; nothing in this class applies it to the ads SDK.
     */
    public static RequestConfiguration buildFamilyDesignedAdvertRequestConfig(){
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList("B319C137BC8E47E23C88988B03192A84",
                        "F07DC459CF99B2F1BF662217CDC8FBAC"))
                .setMaxAdContentRating(FAMILY_RATING_G)
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .build();
        return  configuration;
    }

    public static RequestConfiguration buildAdvertRequestConfig(){
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList("B319C137BC8E47E23C88988B03192A84",
                        "F07DC459CF99B2F1BF662217CDC8FBAC"))
                .build();
        return  configuration;
    }
}
