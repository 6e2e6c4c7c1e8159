// Stand-in for Google Analytics (not available from a package registry here): hits are written to the
// log under the tag "Analytics" instead of being sent.
// Reports an uncaught exception to its tracker, then hands it to the handler it was given.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler next;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler next, Context context) {
        this.next = next;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e(GoogleAnalytics.TAG, "exception " + e);
        if (next != null) {
            next.uncaughtException(thread, e);
        }
    }
}
