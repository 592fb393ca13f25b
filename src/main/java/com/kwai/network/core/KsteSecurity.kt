package com.kwai.network.core

import android.content.Context
import com.kuaishou.commercial.utility.ioc.ServiceManager

/**
 * Request signing / body encryption of one KSTE version.
 */
interface KsteSecurity {
    fun getEncryptUrl(url: String?): String?
    fun shouldEnableKste(): Boolean
    fun onInitComplete(success: Boolean, msg: String?)
    fun encrypt(value: String?): ByteArray?
    fun decrypt(value: String?): String?
    fun getVersion(): String
    fun onVerifySuccess()
    fun onVerifyError(msg: String?)

    fun isCryptoEnabled(): Boolean = shouldEnableKste()

    val isAvailable: Boolean
        get() = shouldEnableKste()

    fun encryptUrl(url: String?): String? = getEncryptUrl(url)

    fun markSuccess() = onVerifySuccess()

    fun markFailure(msg: String?) = onVerifyError(msg)
}

/** The " " version: no encryption, bodies and answers go as they are. */
class SpaceSignDecryptor : KsteSecurity {
    override fun getEncryptUrl(url: String?): String? = url
    override fun shouldEnableKste(): Boolean = false
    override fun onInitComplete(success: Boolean, msg: String?) {}
    override fun encrypt(value: String?): ByteArray? = value?.toByteArray(Charsets.UTF_8)
    override fun decrypt(value: String?): String? = value
    override fun getVersion(): String = " "
    override fun onVerifySuccess() {}
    override fun onVerifyError(msg: String?) {}
}

/** Remote switch that turns KSTE on (off by default). */
object SignSwitch {
    @JvmStatic
    fun isEnabled(): Boolean =
        ServiceManager.get(SwitchConfig::class.java)?.getBoolean(SwitchKey.SWITCH_ENABLE_INIT_KSTE_TASK, false) ?: false
}

/** Tells the native KSTE side that its switch changed. */
class KsteSwitchChangedTask(private val enabled: Boolean) : Runnable {
    override fun run() {
        AdLogger2.info("KSTESecurityRequest", "kste switch changed: $enabled")
    }
}
