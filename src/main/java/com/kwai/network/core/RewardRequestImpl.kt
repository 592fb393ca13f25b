package com.kwai.network.core

import org.json.JSONObject

/** The SDK's API calls and the path each one posts to. */
enum class RewardRequestType(@JvmField val path: String) {
    AD_REQUEST("/rest/n/adintl/KwaiNetwork/sdk/getSdkAd"),
    REWARD("/rest/n/adintl/KwaiNetwork/sdk/reward"),
    ERROR_REPORT("/rest/n/adintl/KwaiNetwork/sdk/errorReport"),
    APM_REPORT("/rest/n/adintl/KwaiNetwork/sdk/apmReport"),
    SWITCH_CONFIG("/rest/n/adintl/KwaiNetwork/sdk/config"),
}

/**
 * A JSON POST to the current API host: params become the body, the path comes from requestType.
 */
open class RewardRequestImpl : NetworkService.NetworkRequest {
    @JvmField
    var requestType: RewardRequestType = RewardRequestType.AD_REQUEST

    @JvmField
    val params: MutableMap<String, Any?> = LinkedHashMap()

    @JvmField
    var headers: MutableMap<String, String> = HashMap()

    @JvmField
    val queryParams: MutableMap<String, String> = LinkedHashMap()

    @JvmField
    var encryptedBody: ByteArray? = null

    /** A path of its own, in place of requestType's. */
    @JvmField
    var path: String? = null

    /** Answers of SDK API calls come in the {status, message, data} envelope (maybe encrypted). */
    @JvmField
    var cryptoEnabled = true

    @JvmField
    var isSignRequired = true

    override val isEncrypted: Boolean
        get() = requestType == RewardRequestType.AD_REQUEST

    fun isCryptoEnabled(): Boolean = cryptoEnabled

    override fun needsSign(): Boolean = isSignRequired

    override fun url(): String = scheme + "://" + RequestServiceHelper.currentHost + (path ?: requestType.path)

    override fun method(): String = "POST"

    override fun backupUrls(): List<String> {
        val hosts = NetIdcManager.getHostConfigMap()[RequestServiceHelper.getHostType()]?.hosts ?: return emptyList()
        return hosts.map { scheme + "://" + it + (path ?: requestType.path) }
    }

    override fun hostOverrides(): Map<String, String>? = NetIdcManager.getCurrentUsingHostMap()

    override fun content(): String? = JSONObject(params as Map<*, *>).toString()

    override fun getDescription(): String? = requestType.name + " " + (path ?: requestType.path)

    companion object {
        /** "https" for the SDK's hosts; a test points the hosts at a local stand-in with "http". */
        @JvmStatic
        var scheme = "https"
    }
}

/** Request built by AdRequester. */
class RewardRequestDraft : RewardRequestImpl()

/** Request built by RewardRequestBuilder. */
open class RewardRequestFactory : RewardRequestImpl()
