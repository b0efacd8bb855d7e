package co.valmera.app.data.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends an event described by its attributes (its "ACTION" among them) to analytics.
 */
object EventTracker {

    fun trackEvent(params: HashMap<String, Any>, context: Context) {
        val bundle = Bundle()
        params.forEach { (key, value) -> bundle.putString(key, "$value") }
        FirebaseAnalytics.getInstance(context).logEvent("action", bundle)
    }
}
