/*
 * Reports a screen view to Google Analytics through the application's shared tracker.
 */
package com.zennoria.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zennoria.BaseApplication;

public class GoogleAnalyticsUtil {

    /**
     * 发送页面浏览
     */
    public static void sendTrackeInfo(String screenName) {
        Tracker tracker = BaseApplication.getInstance().getTracker();
        // The screen name is set on the tracker first, so the hit built on the next line carries
        // it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
