package com.dorrezo.space.code

/**
 * Process-wide SDK state set by ApiMngr.init and InitTask.
 */
object SdkConfig2 {
    @Volatile
    @JvmStatic
    var appKey: String? = null

    /** The AES key seed is the app key. */
    val keySeed: String?
        get() = appKey

    @Volatile
    @JvmStatic
    var initialized: Boolean = false

    val isInitialized: Boolean
        get() = initialized

    /** "ca" of the init config: ad loads record their caller's stack. */
    @Volatile
    @JvmStatic
    var caller: Boolean = false

    val captureStackTrace: Boolean
        get() = caller

    @Volatile
    @JvmStatic
    var httpCode: Int = 0
}
