package com.google.example.games.basegameutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.norreria.libs.BaseActivity;

/**
 * Base activity that joins the game to Google sign-in, and answers the price and text settings
 * through the game's own prices and translations.
 */
public abstract class BaseGameActivity extends BaseActivity {

    /**
     * Starts the Google sign-in screen; created in onCreate.
     */
    protected SignInHelper signInHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signInHelper = new SignInHelper(this);
    }

    /**
     * Is a Google account signed in?
     */
    protected abstract boolean isSignedIn();

    /**
     * Price of a product
     */
    public abstract float getPrice(String productId);

    /**
     * Text of the given key in the current language
     */
    public abstract String translate(String key);

    /**
     * Shows the sign-in helper's error, if it has one
     */
    public abstract void showToast();

    @Override
    public float getFloatSetting(String property) {
        return getPrice(property);
    }

    @Override
    public String getStringSetting(String property) {
        return translate(property);
    }

    /**
     * Are Google Play services usable on this device?
     */
    protected boolean isPlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * Is the active network connected?
     */
    protected boolean hasNetworkConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
