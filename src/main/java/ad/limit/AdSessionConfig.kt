/*
 * Holds ad-session values in one process-wide object: plain in-memory fields set and read through
 * accessor pairs, plus a few values that are also persisted to MMKV under decoded keys. Channel
 * lookup falls through several sources: device storage, then an in-memory cache filled from MMKV,
 * then a fallback field, then a derived alias. The eCPM value is written to MMKV and sent as a
 * tracker profile property only while its checked key is absent, and loadEcpm reads it back into a
 * cache. Two ObservableBoolean fields expose ad-loaded and reward state for data binding.
 */
package ad.limit

import androidx.databinding.ObservableBoolean
import org.json.JSONObject
import analytics.AnalyticsManager
import StringLookup.StringDecoder
import app.deviceinfo.DeviceStorage
import app.http.DeviceIdProvider
import app.http.TrackerFacade
import ads.sdk.AdSdkManager
import storage.MmkvStorage
import util.StringUtils

object AdSessionConfig {
    /**
     * Returns the first non-empty value among the device storage channel id, cachedChannel and
     * fallbackChannel; failing all three, it returns the DeviceIdProvider alias unchecked.
     */
    fun resolveChannel(): String {
        if (!StringUtils.isEmpty(DeviceStorage.getChannelId())) {
            return DeviceStorage.getChannelId()
        }

        // MMKV is read only while the cache is empty. Once a non-empty value is cached, later
        // calls skip storage. A null read becomes an empty string, so the next call reads storage
        // again.
        if (StringUtils.isEmpty(cachedChannel)) {
            cachedChannel = MmkvStorage.getMmkv(AdSdkManager.getApplication())
                .getString(StringDecoder.decode("", ""), "") ?: ""
        }

        if (!StringUtils.isEmpty(cachedChannel)) {
            return cachedChannel
        }

        var result = fallbackChannel
        if (StringUtils.isEmpty(result)) {
            result = DeviceIdProvider.resolveAlias(
                AdSdkManager.getApplication(),
                AdSdkManager.getSdkDomain()
            )
        }
        return result
    }

    private var cachedChannel: String = ""

    /**
     * Reports true when the key has never been written.
     */
    fun isFlagEnabled(): Boolean {
        val enabled =
            MmkvStorage.getMmkv(AdSdkManager.getApplication())
                .getBoolean(StringDecoder.decode("", ""), true)
        return enabled
    }

    @JvmField val adLoadedState = ObservableBoolean(false)
    private var adSwitch = true
    @JvmField val rewardState = ObservableBoolean(false)

    fun getAppVersion(): String {
        return appVersion
    }

    private var pendingTag: String = StringDecoder.decode("", "")
    private var sourceId: String = ""
    private var userId: String = ""
    fun setSourceId(value: String) {
        sourceId = value
    }

    fun setPendingTag(value: String) {
        pendingTag = value
    }

    /**
     * Stores and reports ecpm only while the checked MMKV key is absent; once it is present, later
     * calls leave both storage and the tracker profile untouched.
     */
    fun saveEcpm(ecpm: Int) {
        val hasEcpm =
            MmkvStorage.getMmkv(AdSdkManager.getApplication())
                .containsKey(StringDecoder.decode("", ""))
        if (!hasEcpm) {
            MmkvStorage.getMmkv(AdSdkManager.getApplication())
                .putInt(StringDecoder.decode("", ""), ecpm)
            val profile = JSONObject()
            profile.put(StringDecoder.decode("", ""), ecpm)
            TrackerFacade.setProfileOnce(profile, true)

        }
    }

    private var ecpmCache = 0
    fun setEcpmCache(value: Int) {
        ecpmCache = value
    }

    private var appVersion: String = ""
    fun setAppVersion(value: String) {
        appVersion = value
    }

    fun setUserId(value: String) {
        userId = value
    }

    private var reported = false
    fun setReported(value: Boolean) {
        reported = value
    }

    fun isReported(): Boolean = reported
    private var sdkTag: String = ""
    fun setSdkTag(value: String) {
        sdkTag = value
    }

    private var trackingEnabled = true

    fun isTrackingEnabled(): Boolean = trackingEnabled

    private var channelId: String = ""

    private var fallbackChannel = ""

    /**
     * Updates the in-memory field and persists the value to MMKV in the same call.
     */
    fun saveChannelId(value: String) {
        channelId = value
        MmkvStorage.getMmkv(AdSdkManager.getApplication())
            .putString(StringDecoder.decode("", ""), value)
    }

    fun setAdSwitch(value: Boolean) {
        adSwitch = value
    }

    fun isAdSwitchOn(): Boolean = adSwitch

    fun getUserId(): String {
        return userId
    }

    fun getSourceId(): String = sourceId

    fun getPendingTag(): String = pendingTag

    /**
     * A stored value replaces ecpmCache. Without one, the call returns whatever setEcpmCache last
     * set, or 0 if it was never called.
     */
    fun loadEcpm(): Int {
        val hasEcpm = MmkvStorage.getMmkv(AdSdkManager.getApplication())
            .containsKey(StringDecoder.decode("", ""))
        if (hasEcpm) {
            ecpmCache = MmkvStorage.getMmkv(AdSdkManager.getApplication())
                .getInt(StringDecoder.decode("", ""), 0)
        }
        return ecpmCache
    }

    /**
     * trackingEnabled starts as true on each process start, and isTrackingEnabled reads only the
     * field, never MMKV.
     */
    fun saveTrackingEnabled(value: Boolean) {
        trackingEnabled = value
        MmkvStorage.getMmkv(AdSdkManager.getApplication())
            .putBoolean(StringDecoder.decode("", ""), value)
    }

    private var unusedText: String = ""

    /**
     * Returns the analytics user id, not the userId field set by setUserId.
     */
    fun fetchDeviceId(): String {
        return AnalyticsManager.getUserId()
    }

    fun getAdLoadedState(): ObservableBoolean {
        return adLoadedState
    }

    fun getRewardState(): ObservableBoolean {
        return rewardState
    }
}
