// Stand-in for Google Analytics (not available from a package registry here): hits are written to the
// log under the tag "Analytics" instead of being sent.
package com.google.android.gms.analytics;

public interface Logger {

    void setLogLevel(int level);
}
