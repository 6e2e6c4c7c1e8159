/*
 * Holds the process-wide Application object in a static field and, at startup, sets up Google
 * Analytics so that uncaught exceptions are reported before the previously installed handler runs.
 * getInstance returns null until onCreate has run. Each getTracker call configures the shared
 * GoogleAnalytics instance again and builds a fresh tracker.
 */
package com.zennoria;

import android.app.Application;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

// Application的生命周期比任何一个Activity都长,类似于单例模式的一种实现
public class BaseApplication extends Application {


    private static BaseApplication instance;

    /**
     * Returns null if called before onCreate has stored the instance.
     */
    public static BaseApplication getInstance() {
        return instance;
    }


    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    synchronized public Tracker getTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            /*
             * Set log level and dispatch period.
             */
        analytics.getLogger().setLogLevel(0);
        analytics.setDryRun(false);
        analytics.enableAutoActivityReports(this);
        // The dispatch period is in seconds, so queued hits are sent every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        // Each call builds a new Tracker from the global_tracker XML configuration.
        Tracker t = analytics.newTracker(R.xml.global_tracker);
        t.enableExceptionReporting(true); //记录异常报告
        t.enableAdvertisingIdCollection(true);
        return t;
    }


    /**
     * 需要在Androidmanifest.xml里面的Application标签下面声明 name="的属性
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The reporter wraps whichever default handler was installed before it, so a crash is
        // still passed on to that handler after being reported.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(
                getTracker(), // Currently used Tracker.
                Thread.getDefaultUncaughtExceptionHandler(), this));
    }
}
