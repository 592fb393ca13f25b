/*
 * Launches activities from ad links: an in-app web page, the Play Store, intent-scheme and
 * android-app links, a browser, or another app's launcher screen. Several openers start from the
 * current activity when ContextUtils has one and otherwise from the application context. That is
 * why the intents built here carry FLAG_ACTIVITY_NEW_TASK. Intents parsed from URI strings pass
 * through restrictParsedIntent before launch, and most openers log their failures instead of
 * throwing.
 */
package com.dorrezo.space.code

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.dorrezo.space.component.GWebActivity
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ContextUtils
import java.io.Serializable
import org.json.JSONObject

object IntentOpener {
    const val TAG = "m2"

    /**
     * Starts GWebActivity from the application context, so nothing here catches exceptions.
     * campaign is forwarded only when the stored value is Serializable. adSizeFormat is forwarded
     * only when non-empty, since optString yields an empty string for a missing key.
     */
    @JvmOverloads
    fun openWebPage(from: Int=0,pid: String, url: String, data: JSONObject? = null) {
        val app = ContextUtils.getApplication()
        val intent = Intent(app, GWebActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("newWv", true)
        intent.putExtra("sec", true)
        intent.putExtra("Url", url)
        intent.putExtra("from", from)
        intent.putExtra("PlacementId", pid)
        if (data != null) {
            val pd = data.opt("campaign")
            if (pd is Serializable) {
                intent.putExtra("campaign", pd)
            }
            val adSizeFormat = data.optString("adSizeFormat")
            if (!TextUtils.isEmpty(adSizeFormat)) {
                intent.putExtra("adSizeFormat", adSizeFormat)
            }
        }
        app.startActivity(intent)
    }

    /**
     * Handles links whose '#Intent;' part arrived percent-encoded, then parses the result as an
     * intent URI. Returns null after logging when parsing fails.
     */
    fun parseIntentUri(txt: String): Intent? {
        try {
            var dst = txt
            val tgtS = "%23Intent&"
            val srcS = '&'
            val dstS = ';'
            val pos = txt.indexOf(tgtS)
            if (pos != -1) {
                val intent = txt.substring(0, pos) + "#" + txt.substring(pos + 3).replace(srcS, dstS)
                dst = intent
            }

            val modifiedIntent = Intent.parseUri(dst, Intent.URI_INTENT_SCHEME)
            return modifiedIntent
        } catch (e: Exception) {
            DevLog.logE("$TAG parseGPIntent error: ${e.message}")
        }
        return null
    }

    /**
     * Any play.google.com link returns true, even when the launch throws and is only logged, so
     * callers treat it as handled; other hosts return false.
     */
    fun openGooglePlay(uri: Uri): Boolean {
        if ("play.google.com".equals(uri.host, ignoreCase = true)) {
            try {
                val localIntent = Intent("android.intent.action.VIEW")
                localIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                localIntent.setPackage("com.android.vending")
                localIntent.data = uri
                val activity = ContextUtils.getActivity()
                if (activity != null) {
                    activity.startActivity(localIntent)
                } else {
                    ContextUtils.getApplication().startActivity(localIntent)
                }
            } catch (e: Exception) {
                DevLog.logW("$TAG openGooglePlay $uri, error: ${e.message}")
            }
            return true
        }
        return false
    }

    /**
     * http and https return false and are left to the caller; every other scheme returns true,
     * even when parsing yields null or the launch fails.
     */
    fun openIntentByUri(uri: Uri, protocol: String?): Boolean {
        if ("http" == protocol || "https" == protocol) {
            return false
        }

        try {
            val uriStr = uri.toString()

            val intent = if (uriStr.startsWith("android-app://")) {
                Intent.parseUri(uriStr, Intent.URI_ANDROID_APP_SCHEME)
            } else{
                parseIntentUri(uriStr)
            }
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Drops the component, selector and grant flags the link may name before NEW_TASK
                // is added; the package is untouched, so the market branch below still pins the
                // Play Store.
                restrictParsedIntent(intent)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val scheme = uri.scheme
                if (!TextUtils.isEmpty(scheme) && "market".equals(scheme, ignoreCase = true)) {
                    intent.setPackage("com.android.vending")
                }
                val activity = ContextUtils.getActivity()
                if (activity != null) {
                    activity.startActivity(intent)
                } else {
                    ContextUtils.getApplication().startActivity(intent)
                }
            }
        } catch (e: java.lang.Exception) {
            DevLog.logW(TAG + " openIntentByUri error: " + e.message)
        }

        return true
    }

    /**
     * Returns false when context is null or no activity resolves the intent, so startActivity is
     * only reached with a handler present; an empty packageName lets any app handle the URL.
     */
    fun openUrlWithPackage(context: Context?, url: String?, packageName: String?): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName)
        }
        val packageManager = context?.packageManager ?: return false
        if (intent.resolveActivity(packageManager) == null) {
            return false
        }
        context?.startActivity(intent)
        return true
    }

    /**
     * Below Android R the launch intent from the package manager is used; from R on, or when that
     * is null, the first launcher activity found for the package becomes an explicit MAIN/LAUNCHER
     * intent.
     */
    fun getAppOpenIntent(context: Application, packageName: String): Intent? {
        try {
            var intent: Intent? = null
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                intent = context.packageManager.getLaunchIntentForPackage(packageName)
            }
            if (intent == null) {
                val intentToResolve = Intent(Intent.ACTION_MAIN, null)
                intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER)
                intentToResolve.setPackage(packageName)
                val ris = context.packageManager.queryIntentActivities(intentToResolve, 0)
                // With no matching launcher activity, next() throws NoSuchElementException and the
                // catch returns null.
                val resolveInfo = ris.iterator().next()
                if (resolveInfo != null) {
                    intent = Intent(Intent.ACTION_MAIN)
                    val className: String = resolveInfo.activityInfo.name
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.component = ComponentName(packageName, className)
                }
            } else intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        } catch (e: java.lang.Exception) {
            DevLog.logW(TAG + " getAppOpenIntentByPackageName " + packageName + ", error: " + e.message)
            return null
        }
    }

    /**
     * Clears the explicit component and selector so the intent resolves only by action, data and
     * categories, and masks out the four URI grant flags while keeping all other flags.
     */
    private fun restrictParsedIntent(intent: Intent) {
        intent.component = null
        intent.selector = null
        val grantFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
        intent.flags = intent.flags and grantFlags.inv()
    }

    fun openBrowser(url: String?) {
        try {
            var intent: Intent? = null
            // A null url fails the !! check and, like a parse error, ends in the catch with
            // nothing launched; only strings starting with 'intent' are parsed as intent URIs.
            if (url!!.startsWith("intent")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            }
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                restrictParsedIntent(intent)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (intent == null) {
                // Plain URLs become a VIEW intent; BROWSABLE is added unless the manufacturer is
                // exactly 'huawei', and the flags are replaced by NEW_TASK alone.
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                if ("huawei" != DeviceInfoProvider.getDeviceInfo().manufacturer) {
                    intent!!.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                }
                intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            val activity: Activity? = ContextUtils.getActivity()
            if (activity != null) {
                activity.startActivity(intent)
            } else {
                ContextUtils.getApplication().startActivity(intent)
            }
        } catch (ex: Exception) {
            DevLog.logW("$TAG openBrowser error: ", ex)
        }
    }
}
