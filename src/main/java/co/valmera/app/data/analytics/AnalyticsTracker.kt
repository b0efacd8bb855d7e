/*
 * Each method logs one fixed-name event through FirebaseAnalytics.
 */
package co.valmera.app.data.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends the app's named events to analytics.
 */
object AnalyticsTracker {

    fun onSignupComplete(context: Context) {
        FirebaseAnalytics.getInstance(context).logEvent("sign_up", null)
    }

    fun trackBatchTabEvent(context: Context, params: HashMap<String, Any>) {
        FirebaseAnalytics.getInstance(context).logEvent("batch_tab", bundle(params))
    }

    fun trackBatchSettingsEvent(context: Context, params: HashMap<String, Any>) {
        FirebaseAnalytics.getInstance(context).logEvent("batch_settings", bundle(params))
    }

    /**
     * Every value is stored as its string form, so 3 arrives as "3" and true as "true".
     */
    private fun bundle(params: HashMap<String, Any>) = Bundle().apply { params.forEach { (key, value) -> putString(key, "$value") } }
}
