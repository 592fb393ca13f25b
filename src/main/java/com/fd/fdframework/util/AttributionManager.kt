/*
 * Passes two AdConfig2 observable flags on to an AgreePrivacyInterface. When rewardState is true
 * it calls agreePrivacy, and when adLoadedState is true it calls channelOff with
 * AdConfig2.isFlagEnabled(). observePrivacyState checks each flag at once and, if it is false,
 * watches it with a property-changed callback. setPrivacyCallback must run before a flag turns
 * true, because calls made on a null callback do nothing.
 */
package com.fd.fdframework.util

import android.app.Activity
import androidx.databinding.Observable
import com.fd.fdframework.bridge.AgreePrivacyInterface
import ad.limit.AdConfig2

open class AttributionManager {

    private val tag: String = AttributionManager::class.java.simpleName
    private var privacyCallback: AgreePrivacyInterface? = null
    private var channelOffSent = false

    private fun notifyChannelOff() {
        if (!channelOffSent) {
            // The guard is set even when privacyCallback is null, so channelOff is tried at most
            // once per instance.
            channelOffSent = true
            privacyCallback?.channelOff(AdConfig2.isFlagEnabled())
        }
    }

    private fun agreePrivacy() {
        privacyCallback?.agreePrivacy()
    }

    fun observePrivacyState(activity: Activity) {
        if (AdConfig2.rewardState.get()) {
            agreePrivacy()
        } else {
            AdConfig2.rewardState.addOnPropertyChangedCallback(object :
                Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    // This path has no once-only guard, so every change notification that finds
                    // rewardState true calls agreePrivacy again.
                    if (AdConfig2.rewardState.get()) {
                        agreePrivacy()
                    }
                }
            })
        }

        if (AdConfig2.adLoadedState.get()) {
            notifyChannelOff()
        } else {
            AdConfig2.adLoadedState.addOnPropertyChangedCallback(object :
                Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (AdConfig2.adLoadedState.get()) {
                        notifyChannelOff()
                    }
                }
            })
        }
    }

    fun setPrivacyCallback(agreePrivacyResult: AgreePrivacyInterface) {
        this.privacyCallback = agreePrivacyResult
    }
}
