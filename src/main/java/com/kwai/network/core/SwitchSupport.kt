package com.kwai.network.core

import com.kwai.network.framework.adCommon.model.config.AllianceColdConfig

/** Builds the switch/config request. */
class SwitchDataFetcher {
    fun buildRequest(): NetworkService.NetworkRequest {
        val request = RewardRequestImpl()
        request.requestType = RewardRequestType.SWITCH_CONFIG
        request.isSignRequired = false
        request.params.putAll(ParamsHelper.getCommonParams())
        return request
    }
}

/** Hands the parsed answer (or null on failure) to a DataCallback2. */
class ModelResponseCallback<T>(private val listener: DataCallback2<T?>, type: Class<T>) :
    NetworkService.JsonResponseHandler(type) {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(
        request: NetworkService.NetworkRequest?, responseObj: Any?,
        responseData: NetworkService.ResponseCallback.ResponseData
    ) = listener.onResponse(responseObj as T?)

    override fun onFailure(
        request: NetworkService.NetworkRequest?, e: Exception?,
        httpResponse: NetworkService.ResponseCallback.ResponseData
    ) {
        AdLogger2.w("ModelResponseCallback", "request failed ${httpResponse.code} ${e?.message}")
        listener.onResponse(null)
    }
}

/** A plain GET of any URL (CDN host lists). */
class ThirdCommonRequest : NetworkService.NetworkRequest {
    @JvmField
    var url: String = ""

    override fun url(): String = url
    override fun method(): String = "GET"
    override fun backupUrls(): List<String> = emptyList()
    override fun hostOverrides(): Map<String, String>? = null
    override fun content(): String? = null
    override fun getDescription(): String? = "GET $url"
    override fun needsSign(): Boolean = false
    override val isEncrypted: Boolean
        get() = false
}

/** Saves a CDN host config. */
class SaveCdnConfigTask(private val config: AllianceColdConfig.CdnDomainsConfig) : Runnable {
    override fun run() {
        PreferenceHelper.save("alliance_sp_config", AllianceColdConfig.KEY_SP_CONFIG_CDN_DOMAINS, config.toJson().toString())
    }
}
