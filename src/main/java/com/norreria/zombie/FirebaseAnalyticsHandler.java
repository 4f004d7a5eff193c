/*
 * Adapts the game's analytics interface to Firebase: only events and exceptions are reported, and
 * the session, dispatch, page-view, social and timing calls do nothing.
 */
package com.norreria.zombie;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.norreria.core.interfaces.IAnalyticsHandler;

public final class FirebaseAnalyticsHandler implements IAnalyticsHandler {
    private FirebaseAnalytics googleAnalytics;

    public FirebaseAnalyticsHandler(FirebaseAnalytics googleAnalytics){
        this.googleAnalytics = googleAnalytics;
    }


    @Override
    public final void startSession(){

    }
    @Override
    public final void dispatch() {
    }

    @Override
    public final void trackPageView(String page) {

    }

    @Override
    public final void trackEvent(String category, String action, String label, long value) {
        // The category becomes the Firebase event name, and the other three values become
        // parameters. For example, trackEvent("Social","Publish_Link","Facebook",0) logs "Social"
        // with content_type=Publish_Link, content=Facebook and value=0.
        Bundle bundle = new Bundle();
        bundle.putString("content_type", action);
        bundle.putString("content", label);
        bundle.putLong("value", value);
        googleAnalytics.logEvent(category, bundle);
    }

    @Override
    public final void trackSocial(String network, String action, String target) {

    }

    @Override
    public final void trackException(String description, Throwable throwable, boolean fatal) {
        // Only the throwable reaches Crashlytics; the description and the fatal flag are dropped.
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    @Override
    public final void trackTiming(String category, long value, String name, String label) {

    }


}
