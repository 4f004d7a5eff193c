/** Stand-in for Google Play services: a client of its APIs. */
package com.google.android.gms.common.api;

public abstract class f {

    /**
     * Is the client connected?
     */
    public abstract boolean f();
}
