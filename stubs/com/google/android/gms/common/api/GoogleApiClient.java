/** Stand-in for Google Play services: a client of its APIs. */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {

    public abstract boolean isConnected();
}
