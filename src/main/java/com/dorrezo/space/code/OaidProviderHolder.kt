/*
 * Picks one ActivityCallbackListener for the running device. API 28 and above always get a
 * FullscreenController, whatever the manufacturer. Older devices get a type chosen by comparing
 * the manufacturer string, and devices that match none get null. The companion holds a
 * synchronized lazy instance built by oaidProviderHolderFactory.
 */
package com.dorrezo.space.code

import android.os.Build
import kotlin.LazyThreadSafetyMode.SYNCHRONIZED

class OaidProviderHolder {
    val callbackListener: ActivityCallbackListener? = when {
        Build.VERSION.SDK_INT >= 28 -> {
            FullscreenController()
        }

        "huawei" == DeviceInfoProvider.getDeviceInfo().manufacturer -> {
            HwWindowFlags()
        }

        "oppo" == DeviceInfoProvider.getDeviceInfo().manufacturer -> {
            OppoWindowFlags()
        }

        "vivo" == DeviceInfoProvider.getDeviceInfo().manufacturer -> {
            VivoWindowFlags()
        }

        "xiaomi" == DeviceInfoProvider.getDeviceInfo().manufacturer -> {
            ExtraFlagsWindowHook()
        }

        else -> null
    }

    companion object {
        @JvmField
        val lazyLock = lazy(SYNCHRONIZED, oaidProviderHolderFactory)
    }
}
