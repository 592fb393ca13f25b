/*
 * Implements AdSdk2 as a singleton. On init it keeps the Application and registers it with
 * ActivityTracker. It then drives ConsentManager: resetCmpService clears the consent state, and
 * showUmpDialog clears it and requests consent again, reporting the result in a toast.
 */
package com.fd.fdad

import ad.base.AdEventListener
import ad.base.AdRevenueListener
import ad.base.AdSdk2
import android.app.Activity
import android.app.Application
import android.util.Log
import android.widget.Toast
import app.lifecycle.ActivityTracker
import app.util.strings.StringArgsBridge
import consent.ConsentFormError
import consent.ConsentManager

object AdSdk : AdSdk2 {

    /**
     * Null until init runs, so resetCmpService does nothing before then.
     */
    private var mApplication: Application? = null

    var mImpressionListener: AdRevenueListener? = null

    override fun init(application: Application, mediationAppId: String, listener: AdEventListener) {
        mApplication = application
        ActivityTracker.getInstance().registerApplication(application)
    }

    fun showAdmobDebugger() {

    }

    override fun showMaxDebugger() {

    }

    override fun resetCmpService() {
        mApplication?.let {
            ConsentManager.getInstance(it).reset()
            Toast.makeText(it, StringArgsBridge.mergeEncoded("", ""), Toast.LENGTH_SHORT).show()
        }
    }

    override fun setImpressionListener(impressionListener: AdRevenueListener?) {
        mImpressionListener = impressionListener
    }

    override fun showUmpDialog(activity: Activity) {
        val instance = ConsentManager.getInstance(activity)
        // Resets before the request, so the request starts from cleared consent state.
        instance.reset()
        instance.requestConsent(activity) { error -> showUmpDialogResult(error) }
    }

    private fun showUmpDialogResult(error: ConsentFormError?) {
        // A null error means the request finished without a form error; both branches show a
        // toast.
        if (error == null) {
            Toast.makeText(mApplication, StringArgsBridge.mergeEncoded("", ""), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(mApplication, StringArgsBridge.mergeEncoded("", "") + error, Toast.LENGTH_SHORT).show()
            Log.d(StringArgsBridge.mergeEncoded("", ""), StringArgsBridge.mergeEncoded("", "") + error)
        }
    }

}
