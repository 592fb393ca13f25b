/*
 * Carries the product id and configuration flags that AppConfig reads. prdId is fixed at
 * construction, and the other fields are mutable with empty or false defaults.
 */
package app.core

import org.json.JSONObject

class SdkParams(
  val prdId: String
) {
  var bizCode: String = ""
  var mediaSource: String = ""
  var version: String = ""
  var isEnabled: Boolean = false
  var isDebug: Boolean = false
  var extras: JSONObject? = null
  var channel: String = ""
  var customHost: String = ""
  var testDeviceId: String = ""

  /** The product the events are counted for, and the channel it came through. */
  val bChannel: String
    get() = prdId
  val sChannel: String
    get() = channel

  fun deviceId(): String = testDeviceId

  /**
   * Identity depends on prdId alone, so instances that differ only in channel or flags are equal
   * and hash alike.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SdkParams) return false

    if (prdId != other.prdId) return false
    return true
  }

  override fun hashCode(): Int {
    return prdId.hashCode()
  }

  override fun toString(): String {
    return "TaDaSDKParams(prdId=$prdId)"
  }
}
