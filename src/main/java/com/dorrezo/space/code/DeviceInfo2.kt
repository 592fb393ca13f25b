package com.dorrezo.space.code

/**
 * The device's maker, reduced to the vendors the SDK treats apart (huawei, vivo, xiaomi, oppo).
 */
class DeviceInfo2 {
    var brand: String = "unknown"

    val manufacturer: String
        get() = brand
}
