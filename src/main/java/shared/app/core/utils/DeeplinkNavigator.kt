package shared.app.core.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * Opens a link into the app on the screen that takes it.
 */
object DeeplinkNavigator {

    fun openDeeplink(context: Context, deeplink: DeeplinkModel, extras: Bundle?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink.url)).setPackage(context.packageName)
        if (extras != null) intent.putExtras(extras)
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
