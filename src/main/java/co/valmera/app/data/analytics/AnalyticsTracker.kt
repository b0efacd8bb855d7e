package co.valmera.app.data.analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends the app's named events to analytics.
 */
object AnalyticsTracker {

    fun onSignupComplete(context: Context) {
        FirebaseAnalytics.getInstance(context).logEvent("sign_up", null)
    }
}
