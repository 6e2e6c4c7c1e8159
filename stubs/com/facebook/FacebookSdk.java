// Stand-in for Facebook sign-in (not available from a package registry here); see LoginManager.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Empty here; the real SDK initializes itself.
     */
    public static void sdkInitialize(Context context) {
    }
}
