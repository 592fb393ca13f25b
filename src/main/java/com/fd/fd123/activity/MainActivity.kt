/*
 * Acts as the launch gate. As root of its task, it asks ConsentManager for consent and, once the
 * consent callback returns (with or without a form error), forwards its intent extras and data to
 * GameActivity and finishes. It also posts an empty JSON request through HttpUtil and ignores the
 * response. As a non-root instance it finishes at once, first opening DeleteHoldBackActivity if
 * the launching intent carries the matching shortcut extra.
 */
package com.fd.fd123.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.http.HttpUtil
import app.shortcut.ShortcutKeys
import com.fd.fd123.R
import com.fd.fdcocos.GameActivity
import com.fd.fdframework.activity.GameBaseActivity
import com.fd.fdframework.data.BaseResponse
import com.torrerix.common.config.GlobalConfig
import com.torrerix.component.activity.DeleteHoldBackActivity
import com.safedk.android.utils.Logger
import consent.ConsentFormError
import consent.ConsentManager
import logging.EventLogger
import org.json.JSONObject
import cipher.StringCipher
import app.core2.Logger as AppLog

/**
 * Runs the consent flow before launching GameActivity.
 */
class MainActivity : GameBaseActivity(R.layout.activity_main) {
    private val logTag = MainActivity::class.java.simpleName
    /**
     * Evaluated once, on first access, so the extra is read from the intent the activity holds at
     * that moment.
     */
    private val shouldRedirect by lazy { hasRedirectExtra(this) }

    override fun initViews() {
        AppLog.log(logTag, StringCipher.resolve("", "") + GlobalConfig.dataKey)
        // Only the root instance runs the consent and startup work, so a second instance stacked
        // on an existing task exits without repeating it.
        if (isTaskRoot) {
            launchGameWhenReady()
            sendStartupRequest()
            return
        }
        // finish() follows either way, so a non-root instance never stays on screen.
        if (isRedirectNeeded()) redirectToHoldBack()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun fetchConfigThen(callback: () -> Unit) {
        ConsentManager.getInstance(this).requestConsent(this) { formError ->
            logResultAndCallback(callback, formError)
        }
    }

    override fun onPrivacyAgreed() {
    }

    override fun onChannelOff() {
    }

    /**
     * True when the intent's string extra under the style key equals the entry key.
     */
    private fun hasRedirectExtra(activity: MainActivity): Boolean {
        return activity.intent.getStringExtra(ShortcutKeys.getStyleKey()) ==
                ShortcutKeys.getEntryKey()
    }

    private fun isRedirectNeeded(): Boolean = shouldRedirect

    private fun redirectToHoldBack() {
        safeStartActivity(this, Intent(this, DeleteHoldBackActivity::class.java))
    }

    private fun sendStartupRequest() {
        val url = StringCipher.resolve("", "")
        val requestJson = JSONObject()
        HttpUtil.requestTyped(
            url, requestJson, BaseResponse::class.java, ::handleResponse
        )
    }

    private fun handleResponse(response: BaseResponse?) {
        // The response is not used.
    }

    private fun launchGameWhenReady() {
        fetchConfigThen { startGameActivity(this) }
    }

    companion object {
        /**
         * The callback runs after either log branch, so the game starts whether consent succeeded
         * or the form failed.
         */
        private fun logResultAndCallback(callback: () -> Unit, formError: ConsentFormError?) {
            if (formError == null) {
                EventLogger.logInfo(StringCipher.resolve("", ""), StringCipher.resolve("", ""))
            } else {
                EventLogger.logError(
                    StringCipher.resolve("", ""),
                    StringCipher.resolve("", "") + formError
                )
            }
            callback.invoke()
        }

        private fun startGameActivity(activity: MainActivity) {
            val intent = Intent(activity, GameActivity::class.java)
            // Copies the extras and data so GameActivity receives the same launch parameters this
            // activity got.
            intent.putExtras(activity.intent)
            intent.data = activity.intent.data
            safeStartActivity(activity, intent)
            activity.finish()
            // Zero resource ids turn off the transition animation for this finish.
            activity.overridePendingTransition(0, 0)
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
}
