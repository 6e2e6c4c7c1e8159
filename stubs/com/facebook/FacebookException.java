// Stand-in for Facebook sign-in (not available from a package registry here); see LoginManager.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
