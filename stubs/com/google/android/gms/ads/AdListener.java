/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only the members this app calls. */
package com.google.android.gms.ads;

/**
 * Only this callback exists here; the real AdListener has more.
 */
public class AdListener {
    public void onAdClosed() {
    }
}
