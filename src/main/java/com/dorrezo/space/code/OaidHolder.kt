package com.dorrezo.space.code

import java.util.concurrent.atomic.AtomicBoolean

/**
 * The OAID lookup's state: the id, whether a request is pending, the MSA certificate state.
 */
object OaidHolder {
    @Volatile
    @JvmStatic
    var oaid: String = ""

    @JvmField
    val pending = AtomicBoolean(false)

    @Volatile
    @JvmStatic
    var certReady: Boolean = false

    @JvmField
    val isInitialized = AtomicBoolean(false)

    /** The lock DeviceIdsManager takes around one lookup. */
    @JvmField
    val helper = Any()
}
