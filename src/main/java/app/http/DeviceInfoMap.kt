/*
 * Builds key-value snapshots of device, app and SDK state as maps. Both methods create a fresh
 * HashMap on each call, take every key from StringLookup decoding, and read values at call time
 * from AdSdkManager, DeviceIdProvider, AdConfig2 and HardwareInfo. Two calls can therefore return
 * different maps if that state changes between them. getExtendedInfoMap repeats the getInfoMap
 * set, changes a few entries and adds one more.
 */
package app.http

import ad.limit.AdConfig2
import ads.sdk.AdSdkManager
import util.HardwareInfo

object DeviceInfoMap {
    private var label: String = StringLookup.StringDecoder.decode("", "")

    /**
     * Returns a new map on each call. Because it is a HashMap, iteration order does not follow the
     * order of the put calls below. If two decoded keys are equal, the later put replaces the
     * earlier value.
     */
    fun getInfoMap(): Map<String, Any> {
        val map = HashMap<String, Any>()
        // The value 109 is a fixed literal, not read from any provider.
        map.put(StringLookup.StringDecoder.decode("", ""), 109)
        val s = StringLookup.StringDecoder.decode("", "")
        // The stored ID, alias and device ID lookups all use the application object from
        // AdSdkManager as their context.
        map.put(s, DeviceIdProvider.loadStoredId(AdSdkManager.getApplication()))
        map.put(StringLookup.StringDecoder.decode("", ""), AdSdkManager.getChannelCode())
        map.put(StringLookup.StringDecoder.decode("", ""), AdSdkManager.getProductId())
        val s1 = StringLookup.StringDecoder.decode("", "")
        map.put(s1, AdConfig2.resolveChannel())
        // This is the same alias lookup that AppLauncher.launchByChannel uses to choose a launch
        // strategy, so this entry reports the channel that drives launching.
        map.put(StringLookup.StringDecoder.decode("", ""), DeviceIdProvider.resolveAlias(AdSdkManager.getApplication(), AdSdkManager.getSdkDomain()))
        map.put(StringLookup.StringDecoder.decode("", ""), HardwareInfo.Device.getManufacturer())
        map.put(StringLookup.StringDecoder.decode("", ""), AdConfig2.getAppVersion())
        map.put(StringLookup.StringDecoder.decode("", ""), HardwareInfo.Device.getMemoryInfo(AdSdkManager.getApplication()))
        map.put(StringLookup.StringDecoder.decode("", ""), HardwareInfo.Device.getCpuAbi())
        map.put(StringLookup.StringDecoder.decode("", ""), HardwareInfo.Device.getScreenSize())
        // The empty string, the 0 and the decoded string on these three lines are constants, so
        // these entries are the same on every call.
        map.put(StringLookup.StringDecoder.decode("", ""), "")
        map.put(StringLookup.StringDecoder.decode("", ""), 0)
        map.put(StringLookup.StringDecoder.decode("", ""), StringLookup.StringDecoder.decode("", ""))
        map.put(StringLookup.StringDecoder.decode("", ""), DeviceIdProvider.getDeviceId(AdSdkManager.getApplication()))
        map.put(StringLookup.StringDecoder.decode("", ""), DeviceIdProvider.getIdSuffixDigit(AdSdkManager.getApplication()))
        map.put(StringLookup.StringDecoder.decode("", ""), HardwareInfo.Device.getNetworkType())
        map.put(StringLookup.StringDecoder.decode("", ""), AdSdkManager.getDataKey())
        // Two more entries are fixed to empty strings.
        map.put(StringLookup.StringDecoder.decode("", ""), "")
        map.put(StringLookup.StringDecoder.decode("", ""), "")
        map.put(StringLookup.StringDecoder.decode("", ""), AdConfig2.isReported())
        map.put(StringLookup.StringDecoder.decode("", ""), HardwareInfo.Device.getOsName())
        return map
    }

    /**
     * This differs from getInfoMap in three places. The first value is a decoded string instead of
     * 109. Manufacturer is stored under a second key where getInfoMap stores the app version. A
     * pending tag from AdConfig2 is added just before the OS name.
     */
    fun getExtendedInfoMap(): Map<String, Any> {
        val map = HashMap<String, Any>()
        map.put(StringLookup.StringDecoder.decode("", ""), StringLookup.StringDecoder.decode("", ""))
        val s = StringLookup.StringDecoder.decode("", "")
        map.put(s, DeviceIdProvider.loadStoredId(AdSdkManager.getApplication()))
        map.put(StringLookup.StringDecoder.decode("", ""), AdSdkManager.getChannelCode())
        map.put(StringLookup.StringDecoder.decode("", ""), AdSdkManager.getProductId())
        val s1 = StringLookup.StringDecoder.decode("", "")
        map.put(s1, AdConfig2.resolveChannel())
        map.put(StringLookup.StringDecoder.decode("", ""), DeviceIdProvider.resolveAlias(AdSdkManager.getApplication(), AdSdkManager.getSdkDomain()))
        map.put(StringLookup.StringDecoder.decode("", ""), HardwareInfo.Device.getManufacturer())
        // A second manufacturer value. The app-version entry from getInfoMap has no counterpart in
        // this map.
        map.put(StringLookup.StringDecoder.decode("", ""), HardwareInfo.Device.getManufacturer())
        map.put(StringLookup.StringDecoder.decode("", ""), HardwareInfo.Device.getMemoryInfo(AdSdkManager.getApplication()))
        map.put(StringLookup.StringDecoder.decode("", ""), HardwareInfo.Device.getCpuAbi())
        map.put(StringLookup.StringDecoder.decode("", ""), HardwareInfo.Device.getScreenSize())
        map.put(StringLookup.StringDecoder.decode("", ""), "")
        map.put(StringLookup.StringDecoder.decode("", ""), 0)
        map.put(StringLookup.StringDecoder.decode("", ""), StringLookup.StringDecoder.decode("", ""))
        map.put(StringLookup.StringDecoder.decode("", ""), DeviceIdProvider.getDeviceId(AdSdkManager.getApplication()))
        map.put(StringLookup.StringDecoder.decode("", ""), DeviceIdProvider.getIdSuffixDigit(AdSdkManager.getApplication()))
        map.put(StringLookup.StringDecoder.decode("", ""), HardwareInfo.Device.getNetworkType())
        map.put(StringLookup.StringDecoder.decode("", ""), AdSdkManager.getDataKey())
        map.put(StringLookup.StringDecoder.decode("", ""), "")
        map.put(StringLookup.StringDecoder.decode("", ""), "")
        map.put(StringLookup.StringDecoder.decode("", ""), AdConfig2.isReported())
        // This is the only entry that getInfoMap does not include.
        map.put(StringLookup.StringDecoder.decode("", ""), AdConfig2.getPendingTag())
        map.put(StringLookup.StringDecoder.decode("", ""), HardwareInfo.Device.getOsName())
        return map
    }
}
