/** Stand-in for the Facebook SDK: a share and its outcome. */
package com.facebook.share;

public interface Sharer {

    /**
     * A finished share.
     */
    final class Result {}
}
