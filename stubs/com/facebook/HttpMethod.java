// Stand-in for Facebook sign-in (not available from a package registry here); see LoginManager.
package com.facebook;

/**
 * Only GET; the SDK also has POST and DELETE.
 */
public enum HttpMethod {
    GET
}
