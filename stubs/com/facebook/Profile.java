// Stand-in for Facebook sign-in (not available from a package registry here); see LoginManager.
// The signed-in user's profile; setting it tells every started ProfileTracker.
package com.facebook;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Profile {

    private static Profile current;
    static final List<ProfileTracker> trackers = new ArrayList<>();

    private final String id;
    private final String name;
    private final String pictureUrl;

    public Profile(String id, String name, String pictureUrl) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The SDK derives this address from the profile id; here width and height are appended to the
     * stored picture URL, or to an empty string.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse(pictureUrl == null ? "" : pictureUrl).buildUpon()
                .appendQueryParameter("width", "" + width)
                .appendQueryParameter("height", "" + height).build();
    }
}
