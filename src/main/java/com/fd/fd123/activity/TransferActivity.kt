package com.fd.fd123.activity

import permission.PermissionListener
import permission.PermissionManager
import limit.AdStatus
import analytics.AnalyticsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import notification.NotificationHelper
import com.fd.fd123.R
import com.fd.fdframework.activity.GameBaseActivity
import com.safedk.android.utils.Logger
import cipher.StringCipher
import gate.NotificationGate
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
        var shownTimes = AdStatus.count

        // After two requests, continue without asking again.
        if (AdStatus.count >= 2) {
            startMainActivity()
            return
        }

        reportAction(StringCipher.resolve("", ""))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionManager.requestPermission(StringCipher.resolve("", ""), this, object : PermissionListener {
                override fun onSuccess() {
                    startMainActivityFromCallback(this@TransferActivity)
                    reportAction(StringCipher.resolve("", ""))
                }

                override fun onFail() {
                    startMainActivityFromCallback(this@TransferActivity)
                }
            })
            AdStatus.recordShow(++shownTimes)
        } else {
            if (NotificationGate.areEnabled(this)) {
                reportAction(StringCipher.resolve("", ""))
            }
            startMainActivity()
        }
    }

    fun reportAction(action: String) {
        val data = JSONObject()
        data.put(StringCipher.resolve("", ""), action)
        AnalyticsManager.trackEvent(StringCipher.resolve("", ""), data);
    }
}
