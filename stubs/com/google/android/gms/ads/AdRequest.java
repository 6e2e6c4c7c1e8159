// Stand-in for Google Mobile Ads (not available from a package registry here): an ad loads a moment
// after loadAd (posted on the main thread), and show() on a loaded ad opens and closes it (logged, tag "Ads");
// it must then be loaded again.
package com.google.android.gms.ads;

public class AdRequest {

    /** The log tag under which a shown ad is written. */
    public static final String TAG = "Ads";

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
