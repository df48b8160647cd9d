/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only the members this app calls. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty here, unlike the real SDK, which initializes itself.
     */
    public static void initialize(Context context, String appId) {
    }
}
