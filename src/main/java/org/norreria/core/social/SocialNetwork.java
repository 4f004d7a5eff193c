/*
 * Enumerates the social networks; the TWITTER constant is marked deprecated.
 */
package org.norreria.core.social;

public enum SocialNetwork {
    FACEBOOK, @Deprecated TWITTER
}
