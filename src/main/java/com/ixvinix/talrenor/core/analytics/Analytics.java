package com.ixvinix.talrenor.core.analytics;

import android.os.Bundle;

import com.google.firebase.Firebase;
import com.google.firebase.analytics.AnalyticsKt;

/**
 * The app's analytics tracker: each tracked event goes to Firebase Analytics under its category,
 * with the name as its "value" (as LazyFactory.logAnalyticsEvent sends its values).
 */
public final class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    /** Logs event {@code category} (e.g. "page") with {@code name} (e.g. the screen's class name). */
    public void track(String category, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("value", name);
        AnalyticsKt.getAnalytics(Firebase.INSTANCE).logEvent(category, bundle);
    }
}
