/*
 * Callbacks an implementer receives for privacy agreement, refusal, or channelOff.
 */
package com.fd.fdframework.bridge

interface AgreePrivacyInterface {
    fun agreePrivacy()
    fun disagreePrivacy()
    fun channelOff(isNatureUser: Boolean)
}
