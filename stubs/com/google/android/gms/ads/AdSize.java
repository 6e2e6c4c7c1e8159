// Stand-in for Google Mobile Ads (not available from a package registry here): an ad loads a moment
// after loadAd (posted on the main thread), and show() on a loaded ad opens and closes it (logged, tag "Ads");
// it must then be loaded again.
package com.google.android.gms.ads;

public class AdSize {

    /** 300x250 */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
