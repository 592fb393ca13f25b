/*
 * Decides whether to ask for a runtime permission before passing control to MainActivity. On
 * Android 13 and later it asks through requestAppPermissions, unless AdStatus already records two
 * requests; on older versions it goes straight on. Every path ends in startMainActivity, which
 * posts notifications through NotificationHelper, forwards this intent's extras and data to
 * MainActivity and finishes without animation.
 */
package com.fd.fd123.activity

import com.fd.fdframework.bridge.PermissionHelper.PermissionCallback as PermissionListener
import ad.limit.ShowFrequencyRecord as AdStatus
import analytics.AnalyticsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import app.notification.NotificationHelper
import com.fd.fd123.R
import com.fd.fdframework.activity.GameBaseActivity
import com.safedk.android.utils.Logger
import cipher.StringCipher
import app.core2.NotificationHelper as NotificationGate
import org.json.JSONObject

class TransferActivity : GameBaseActivity(R.layout.activity_main) {

    companion object {
        private fun startMainActivityFromCallback(activity: TransferActivity) {
            activity.startMainActivity()
        }

        /**
         * Logs the call, then starts the activity; a null intent is ignored.
         */
        @JvmStatic
        fun safeStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        // A non-root instance finishes without asking for anything or forwarding.
        if (!isTaskRoot) {
            finish()
            return
        }
        checkPermissionsAndProceed()
    }

    private fun startMainActivity() {
        NotificationHelper.showNotificationIfAllowed(this, false, true)
        NotificationHelper.notifyIfNeeded(this, false, true)

        val target = Intent(this, MainActivity::class.java)
        target.putExtras(intent)
        target.data = intent.data
        safeStartActivity(this, target)
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onChannelOff() {

    }

    override fun onPrivacyAgreed() {

    }

    private fun checkPermissionsAndProceed() {
        // Local copy of the stored count, incremented and written back after the request is
        // issued.
        var shownTimes = AdStatus.getCount()

        // After two requests, continue without asking again.
        if (AdStatus.getCount() >= 2) {
            startMainActivity()
            return
        }

        reportAction(StringCipher.resolve("", ""))

        // The runtime request runs only on API 33 (TIRAMISU) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestAppPermissions(arrayOf(StringCipher.resolve("", "")), object : PermissionListener {
                override fun onSuccess() {
                    // Both callbacks move on to MainActivity, so a denial does not block startup;
                    // only success reports an extra action.
                    startMainActivityFromCallback(this@TransferActivity)
                    reportAction(StringCipher.resolve("", ""))
                }

                override fun onFail() {
                    startMainActivityFromCallback(this@TransferActivity)
                }
            })
            // The request is recorded as soon as it is issued, before the user answers. With a
            // stored count of 1 this writes 2, and the next launch skips the request.
            AdStatus.recordShow(++shownTimes)
        } else {
            if (NotificationGate.areNotificationsEnabled2(this)) {
                reportAction(StringCipher.resolve("", ""))
            }
            startMainActivity()
        }
    }

    /**
     * Sends the given action as one field of a JSON object in an analytics event.
     */
    fun reportAction(action: String) {
        val data = JSONObject()
        data.put(StringCipher.resolve("", ""), action)
        AnalyticsManager.trackEvent(StringCipher.resolve("", ""), data);
    }
}
