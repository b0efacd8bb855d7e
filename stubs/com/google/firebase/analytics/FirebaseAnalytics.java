package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics, which no registry here serves: it keeps the events logged to it
 * in memory and writes them to logcat.
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** The events logged so far, each as its name and its parameters. */
    public final List<String> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        String event = name + (params == null ? "" : " " + params);
        events.add(event);
        Log.i("FirebaseAnalytics", event);
    }
}
