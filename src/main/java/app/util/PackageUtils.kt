/*
 * Helpers for working with other installed packages: one reads an app's display label through
 * PackageManager, the other opens the app's store detail page with an ACTION_VIEW intent.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri

/**
 * Returns null when the package is not installed; the NameNotFoundException is printed, not
 * rethrown.
 */
fun getAppName(context: Context, pkgName: String): String? {
    var appName: String? = null
    var packageInfo: ApplicationInfo? = null
    val packageManager = context.packageManager
    try {
        packageInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

    if (packageInfo != null) {
        appName = packageManager.getApplicationLabel(packageInfo) as String
    }


    return appName
}

fun openStoreDetail(context: Context, pkgName: String) {
    val myIntent = Intent(Intent.ACTION_VIEW)
    myIntent.data = Uri.parse("https://apps.samsung.com/appquery/appDetail.as?appId=${pkgName}")
    // NEW_TASK lets this start from a non-Activity context; CLEAR_TASK clears any existing task
    // before the page opens.
    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    context.startActivity(myIntent)
}
