/*
 * Exposes methods to WebView page script that close the hosting activity, open a URL outside the
 * app, or open a URL in OkSpinWdActivity. openBrowser builds an intent from the URL and, when the
 * manufacturer matches a stored name, pins it to the package findBrowserPackage picks. Every
 * launch goes through logAndStartActivity.
 */
package velmetro

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.webkit.JavascriptInterface
import com.torrerix.okspinadapter.OkSpinWdActivity
import com.safedk.android.utils.Logger

class JsBridge(private val activity: Activity) {

    @JavascriptInterface
    fun close() {
        // 关闭当前Activity
        activity.finish()
    }

    @JavascriptInterface
    fun openBrowser(url: String) {
        var intent: Intent? = null
        try {
            // URLs with the stored prefix are parsed as full intent URIs; others become the data
            // of an intent with a stored action.
            if (url.startsWith(StringTable.decode("", ""))) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            } else {
                intent = Intent(StringTable.decode("", ""), Uri.parse(url))
            }

            if (intent != null) {
                if (isVendorDevice) {
                    intent.`package` = this.findBrowserPackage()
                }
                intent.addCategory(StringTable.decode("", ""))
                // Clearing component and selector leaves resolution to action, data, category and
                // package; the flags assignment then replaces any flags parsed from the URI.
                intent.component = null
                intent.selector = null
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            logAndStartActivity(activity, intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the probe intent's default handler unless it is a stored package; otherwise scans
     * all handlers and returns a stored package if a non-system app offers it, else the last
     * non-system handler, else the last system one. Handlers [systemA, appB, appC] yield appC.
     */
    private fun findBrowserPackage(): String? {
        var chooserComponent: String? = null
        val packageNames: MutableList<String?> = ArrayList()
        val applicationContext = activity.applicationContext

        val `in` = Intent(StringTable.decode("", ""), Uri.parse(StringTable.decode("", "")))
        val resolveInfo = applicationContext.packageManager.resolveActivity(`in`, PackageManager.MATCH_DEFAULT_ONLY)
        val chooserPackage = if (resolveInfo?.activityInfo != null) resolveInfo.activityInfo.packageName else null
        if (chooserPackage != null && chooserPackage != StringTable.decode("", "")) {
            return chooserPackage
        }

        val resolveInfos: MutableList<ResolveInfo> = applicationContext.packageManager.queryIntentActivities(`in`, 0)
        // 最后一个非系统应用的包名
        var lastPackage: String? = null
        for (info in resolveInfos) {
            val infoInfo = info.activityInfo
            if ((infoInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                chooserComponent = infoInfo.packageName
            } else {
                lastPackage = infoInfo.packageName
                packageNames.add(lastPackage)
            }
        }

        if (packageNames.contains(StringTable.decode("", ""))) {
            return (StringTable.decode("", ""))
        } else {
            return lastPackage ?: (chooserComponent ?: chooserPackage)
        }
    }

    val isVendorDevice: Boolean
        //根据手机厂商来判断手机品牌
        get() {
            // Read fresh on each access, ignoring case.
            return StringTable.decode("", "").equals(Build.MANUFACTURER, ignoreCase = true)
        }

    @JavascriptInterface
    fun openWebview(url: String?) {
        val intent = Intent(activity, OkSpinWdActivity::class.java)
        // A null url is stored as a null extra; the second extra is always empty.
        intent.putExtra(StringTable.decode("", ""), url)
        intent.putExtra(StringTable.decode("", ""), "")
        logAndStartActivity(activity, intent)
    }

    companion object {
        @JvmStatic
        fun logAndStartActivity(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            // The log line is written even when nothing is started.
            if (intent == null) {
                return;
            }
            activity.startActivity(intent)
        }
    }
}
