/*
 * Creates Google Mobile Ads views: one cached medium-rectangle banner shared across calls, and an
 * interstitial shown when its load completes. On the first call the banner is built, sized,
 * centered and starts loading. Later calls return that same AdView until a failure clears the
 * cache.
 */
package com.zennoria.util;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdvertUtil {
    /**
     * Reused by every later createAdView call, and reset to null when building it throws.
     */
    private static AdView googleView = null;

    public static AdRequest getGoogleAdRequest(){
        return new AdRequest.Builder().build();
    }

    public static AdView createAdView(Context context){
        AdView google = null;
        try {
            if(googleView!=null){
                google = googleView;
            }else{
                AdSize adSize = AdSize.MEDIUM_RECTANGLE;
                AdView adView = new AdView(context);
                adView.setAdSize(adSize);
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");
                // Converts the 300x250 dp ad size to pixels using the screen density, rounding to
                // nearest; for example, density 2.0 gives 300*2+0.5 = 600.5, which becomes 600 px
                // wide and 500 px high.
                final float scale = context.getResources().getDisplayMetrics().density;
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams((int) (300 * scale + 0.5f), (int) (250 * scale + 0.5f));
                mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                adView.setLayoutParams(mLayoutParams);
                adView.loadAd(getGoogleAdRequest());
                googleView = adView;
                google = googleView;
            }
        }catch (Exception e){
            // Any exception leaves google null, so the caller gets null and the next call tries to
            // build a new view.
            googleView = null;
        }
        return google;
    }

    public static void createInterstitialAd(Context context){
        // Create the interstitial.

        final InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");

        if(interstitial.isLoaded()) {
            interstitial.show();
        } else {
            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Begin loading your interstitial.
            interstitial.loadAd(adRequest);
            // Shows the interstitial from onAdLoaded once its ad has finished loading.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    interstitial.show();
                }
            };
            interstitial.setAdListener(adListener);
        }
    }
}
