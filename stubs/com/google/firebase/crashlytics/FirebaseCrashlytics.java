package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics, which no registry here serves: it keeps the messages logged to
 * it in memory and writes them to logcat.
 */
public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    /** The messages logged so far. */
    public final List<String> logs = new ArrayList<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public void log(String message) {
        logs.add(message);
        Log.i("FirebaseCrashlytics", message);
    }
}
