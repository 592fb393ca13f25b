/*
 * Provides the KsteSecurity hooks used for request signing. It rewrites known endpoint URLs to
 * their signed path, encrypts and decrypts payloads through SignEncryptionBridge1, and decides
 * whether the feature is on. Two counters drive that decision, one for local encrypt and decrypt
 * failures and one for server verification failures. Each blocks the feature once it reaches
 * three, and the matching success callback resets it to zero. Failures are logged and sent to the
 * error reporter.
 */
package com.kwai.network.core

import android.content.Context
import com.kuaishou.commercial.utility.ioc.ServiceManager
import java.net.URI
import java.nio.charset.StandardCharsets
import java.util.HashMap

class KsteSecurityHelper : KsteSecurity {
  @JvmField
  val TAG = "KSTESecurityRequest"
  @JvmField
  var serverFailCount = 0
  /**
   * Starts at 4, above the limit, so shouldEnableKste returns false until onInitComplete(true)
   * sets it to 0.
   */
  @JvmField
  var localFailCount = 4
  @JvmField
  var enabled = SignSwitch.isEnabled()

  /**
   * Maps the last path segment through encryptUrlMap and rebuilds the URI with the mapped path,
   * keeping scheme, host, port, query and fragment; .../sdk/getSdkAd?x=1 becomes
   * .../sdk/getSdkAdSig?x=1. Returns null when there is no mapping or parsing fails.
   */
  override fun getEncryptUrl(url: String?): String? {

    try {
      val originalURI = URI(url)
      val key = getKey(originalURI.path)
      AdLogger2.info(TAG, "getEncryptUrl: key$key")
      val newEncryptPath = encryptUrlMap[key]
      if (newEncryptPath != null) {
        // 构建新的URI字符串
        val newUri =
          URI(
            originalURI.scheme,
            originalURI.userInfo,
            originalURI.host,
            originalURI.port,
            newEncryptPath,
            originalURI.query,
            originalURI.fragment,
          )
        AdLogger2.info(TAG, "getEncryptUrl success : Original URL: $url New URL: $newUri")
        return newUri.toString()
      }
    } catch (e: Exception) {
      AdLogger2.error(TAG, "getEncryptUrl error: $e")
    }
    return null
  }

  override fun shouldEnableKste(): Boolean {
    val switchService = ServiceManager.get(SwitchConfig::class.java)
    val enabled = switchService?.getBoolean(SwitchKey.SWITCH_ENABLE_INIT_KSTE_TASK, false) ?: false
    // 开关变化时发出通知
    if (this.enabled != enabled) {
      runOnExecutor(KsteSwitchChangedTask(enabled))
      this.enabled = enabled
    }

    if (enabled) {
      AdLogger2.info(TAG, "serverCount: $serverFailCount localCount: $localFailCount")
      // For example, counts of 0 and 2 allow signing; a third verify error makes serverFailCount 3
      // and blocks signing until onVerifySuccess.
      return localFailCount < 3 && serverFailCount < 3
    } else {
      return false
    }
  }

  override fun onInitComplete(success: Boolean, msg: String?) {
    AdLogger2.info(TAG, "onInitComplete: $success, $msg")
    if (success) {
      localFailCount = 0
    } else {
      (AnalyticsReporter.errorReporter as AnalyticsReporter).reportError(
        "alliance_sdk_network_init_error",
        "KSTE InitError: $msg",
      )
    }
  }

  override fun encrypt(value: String?): ByteArray? {
    try {
      val bridge = SignEncryptionBridge1.instance
      val context: Context = ServiceManager.getContext()!!
      val valueBytes: ByteArray? = value?.toByteArray(Charsets.UTF_8)
      val encrypt: ByteArray? = bridge.doEncrypt(context, valueBytes)
      // A null or empty result counts as a local failure but is still returned.
      if (encrypt == null || encrypt.isEmpty()) {
        onLocalKSTEError("Encrypt Empty")
      }
      AdLogger2.debug(TAG, "doEncrypt done bytes.size=${encrypt?.size}")
      return encrypt
    } catch (error: Exception) {
      onLocalKSTEError(error.message)
    }
    return null
  }

  override fun decrypt(value: String?): String? {
    try {
      AdLogger2.debug(TAG, "doDecrypt start {$value}")
      // The input is Base64 text; the decoded bytes are decrypted and read back as UTF-8.
      val decodeValue =
        base64Decode(value)
      val bytes: ByteArray? = SignEncryptionBridge1.instance.doDecrypt(ServiceManager.getContext(), decodeValue)
      AdLogger2.info(TAG, "doDecrypt done bytes.size=${bytes?.size}")
      if (bytes == null || bytes.isEmpty()) {
        onLocalKSTEError("Decrypt Empty")
        return null
      }
      return String(bytes, StandardCharsets.UTF_8)
    } catch (throwable: Throwable) {
      onLocalKSTEError("Decrypt error: " + throwable.message)
    }
    return null
  }

  override fun getVersion(): String {
    return "1.0"
  }

  override fun onVerifySuccess() {
    AdLogger2.info(TAG, "onServiceVerifySuccess")
    serverFailCount = 0
  }

  override fun onVerifyError(msg: String?) {
    AdLogger2.error(TAG, "onServiceVerifyError:$msg")
    ++serverFailCount
    (AnalyticsReporter.errorReporter as AnalyticsReporter).reportError(
      "alliance_sdk_network_unsign_error",
      "network_unsign_error: $msg",
    )
  }

  fun onLocalKSTEError(msg: String?) {
    AdLogger2.info(TAG, "onLocalKSTEError: $msg")
    ++localFailCount
    (AnalyticsReporter.errorReporter as AnalyticsReporter).reportError(
      "alliance_sdk_network_sign_error",
      "onLocalKSTEError:$msg",
    )
  }

  // 以路径最后一段为key，映射到签名接口的路径
  @JvmField
  val encryptUrlMap: HashMap<String?, String> =
    HashMap<String?, String>().apply {
      put(getKey("/rest/n/adintl/KwaiNetwork/sdk/getSdkAd"), "/rest/n/adintl/KwaiNetwork/sdk/getSdkAdSig")
    }


  /**
   * Returns the text after the last slash: "/a/b" and "b" both give "b", while null, "" and "/a/"
   * give null.
   */
  fun getKey(path: String?): String? {
    if (path.isNullOrEmpty() || path.endsWith("/")) {
      return null
    }
    val index = path.lastIndexOf("/")
    if (index != -1) {
      return path.substring(index + 1)
    }
    return path
  }
}
