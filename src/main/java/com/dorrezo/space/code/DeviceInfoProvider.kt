/*
 * Builds one DeviceInfo2 per process, lazily and under a lock, and normalises its brand from the
 * build's brand and manufacturer strings.
 */
package com.dorrezo.space.code

import android.os.Build

object DeviceInfoProvider {
    private var cachedInfo: DeviceInfo2? = null

    @Synchronized
    fun getDeviceInfo(): DeviceInfo2 {
        // Later calls return the first instance; the lock makes concurrent first calls share it.
        cachedInfo?.let { return it }
        val info = DeviceInfo2()
        cachedInfo =  info
        var brand = runCatching { Build.BRAND?.takeIf { it.isNotEmpty() }?.lowercase() ?: "unknown" }.getOrDefault("unknown")
        val manufacturer = runCatching { Build.MANUFACTURER?.takeIf { it.isNotEmpty() }?.lowercase() ?: "unknown" }.getOrDefault("unknown")
        // The first keyword found in either string wins, in the order listed: brand "redmi" with
        // manufacturer "xiaomi" yields "xiaomi". With no match the result is the lowercased
        // manufacturer, or "unknown" if it was empty or unreadable.
        info.brand = when {
            containsAnyKeyword(brand, manufacturer, "huawei") -> "huawei"
            containsAnyKeyword(brand, manufacturer, "vivo") -> "vivo"
            containsAnyKeyword(brand, manufacturer, "xiaomi") -> "xiaomi"
            containsAnyKeyword(brand, manufacturer, "oppo") -> "oppo"
            else -> manufacturer
        }
        return info
    }

    private fun containsAnyKeyword(
        brand: String,
        manufacturer: String,
        vararg keywords: String
    ): Boolean {
        return keywords.any { brand.contains(it) || manufacturer.contains(it) }
    }
}
