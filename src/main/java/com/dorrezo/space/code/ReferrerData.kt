package com.dorrezo.space.code

/**
 * Install referrer as read by InstallReferrerListener; utm_medium tells organic installs apart.
 */
object ReferrerData {
    @JvmStatic
    var installReferrer: String? = null

    @JvmStatic
    var utmMedium: String? = null

    val installType: String?
        get() = utmMedium
}
