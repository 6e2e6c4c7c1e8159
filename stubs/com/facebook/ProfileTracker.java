// Stand-in for Facebook sign-in (not available from a package registry here); see LoginManager.
package com.facebook;

/**
 * Tracks only after startTracking; the SDK starts in its constructor.
 */
public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        Profile.trackers.add(this);
    }

    public void stopTracking() {
        Profile.trackers.remove(this);
    }
}
