package co.valmera.app.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Finds which of the blocked apps, such as screen recorders, are installed on the device.
 */
class HarmfulPackageChecker(private val context: Context) {

    interface Callback {
        fun onResult(harmfulPackageNames: List<String?>)
    }

    fun check(blockedPackages: ArrayList<String>, callback: Callback) {
        callback.onResult(blockedPackages.filter { isInstalled(it) })
    }

    private fun isInstalled(packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
