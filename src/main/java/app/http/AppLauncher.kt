/*
 * Launches an app page or URL by building an intent whose action and URI prefix are decoded
 * through StringLookup, then starting it. launchByChannel picks one of four private strategies
 * from the channel value that DeviceIdProvider resolves from the SDK domain. Each strategy appends
 * the package name to a decoded prefix, asks the package manager whether any activity resolves the
 * intent, and either starts it or falls back to openUrl. Every start passes through
 * startActivitySafely, which logs before it acts.
 */
package app.http

import ads.sdk.AdSdkManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.safedk.android.utils.Logger

object AppLauncher {
    /**
     * Starts the package intent when some activity resolves it; otherwise it opens a fixed decoded
     * URL that does not include packageName.
     */
    private fun launchBrowserFallback(context: Context, packageName: String) {
        val uri = Uri.parse(StringLookup.StringDecoder.decode("", "") + packageName)
        val intent = Intent(StringLookup.StringDecoder.decode("", ""), uri)
        // The flag value is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the
        // context is not an Activity.
        intent.addFlags(268435456)
        if (intent.resolveActivity(context.packageManager) != null) {
            startActivitySafely(context, intent)
        } else {
            openUrl(context, StringLookup.StringDecoder.decode("", ""))
        }
    }

    /**
     * The fallback URL is a decoded prefix with packageName appended, so the package still reaches
     * the page opened when no activity resolves the intent.
     */
    private fun launchPackageWithUrl(context: Context, packageName: String) {
        val uri = Uri.parse(StringLookup.StringDecoder.decode("", "") + packageName)
        val intent = Intent(StringLookup.StringDecoder.decode("", ""), uri)
        intent.addFlags(268435456)
        if (intent.resolveActivity(context.packageManager) != null) {
            startActivitySafely(context, intent)
        } else {
            openUrl(context, StringLookup.StringDecoder.decode("", "") + packageName)
        }
    }

    /**
     * There is no fallback here: when resolveActivity returns null, the call ends without starting
     * anything.
     */
    private fun launchIfInstalled(context: Context, packageName: String) {
        val uri = Uri.parse(StringLookup.StringDecoder.decode("", "") + packageName)
        val intent = Intent(StringLookup.StringDecoder.decode("", ""), uri)
        intent.addFlags(268435456)
        if (intent.resolveActivity(context.packageManager) != null) {
            startActivitySafely(context, intent)
        }
    }

    /**
     * Follows the same steps as launchPackageWithUrl: start the resolved intent first, otherwise
     * call openUrl with packageName appended to a decoded prefix.
     */
    private fun launchWithFallback(context: Context, packageName: String) {
        val uri = Uri.parse(StringLookup.StringDecoder.decode("", "") + packageName)
        val intent = Intent(StringLookup.StringDecoder.decode("", ""), uri)
        intent.addFlags(268435456)
        if (intent.resolveActivity(context.packageManager) != null) {
            startActivitySafely(context, intent)
        } else {
            openUrl(context, StringLookup.StringDecoder.decode("", "") + packageName)
        }
    }

    /**
     * Starts the intent without querying resolveActivity first, so whether a handler exists is
     * left to startActivity itself.
     */
    fun openUrl(context: Context, url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(StringLookup.StringDecoder.decode("", ""), uri)
        intent.addFlags(268435456)
        startActivitySafely(context, intent)
    }

    // Picks the launch strategy for the channel resolved from the SDK domain.
    fun launchByChannel(context: Context, packageName: String) {
        // Channel A returns early. B and C have their own branches, and any other value, including
        // one that matches none of the three, goes to launchIfInstalled, which may start nothing.
        val channel = DeviceIdProvider.resolveAlias(context, AdSdkManager.getSdkDomain())
        if (channel == ChannelKeys.Channel.A.value()) {
            launchPackageWithUrl(context, packageName)
            return
        }
        if (channel == ChannelKeys.Channel.B.value()) {
            launchBrowserFallback(context, packageName)
        } else if (channel == ChannelKeys.Channel.C.value()) {
            launchWithFallback(context, packageName)
        } else {
            launchIfInstalled(context, packageName)
        }
    }

    // Logs the call, then starts the activity when an intent is given.
    @JvmStatic
    fun startActivitySafely(context: Context, intent: Intent?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
        // Logging runs before this check, so a null intent is still logged but never started.
        if (intent == null) {
            return
        }
        context.startActivity(intent)
    }
}
