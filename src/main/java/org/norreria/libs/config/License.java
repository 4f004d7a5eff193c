package org.norreria.libs.config;

/**
 * Store licensing keys.
 */
public class License {
    /**
     * The Google Play billing public key. None is shipped with the sources.
     */
    public static String getGoogleLicense() {
        return "";
    }
}
