package co.valmera.app.utils;

import android.util.Log;

public class ErrorLogger {

    public static void logException(Throwable e) {
        Log.e("ErrorLogger", e.getMessage(), e);
    }
}
