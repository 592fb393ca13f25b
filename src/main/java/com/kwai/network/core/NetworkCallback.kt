/*
 * Turns raw network results into calls on a typed ResponseCallback, posting each outcome as a task
 * on the TaskExecutor found through ServiceManager instead of calling back inline. A one-shot flag
 * lets only the first of onResponse or onFailure take effect for an instance. For crypto-enabled
 * RewardRequestImpl requests, the response may be decrypted by a decryptor chosen from the
 * SigCrypto-Version header, then parsed as a status/message/data JSON envelope, and the result
 * marks that decryptor's success or failure. Other responses are parsed straight into the
 * callback's response type. Around this, NetIdcManager is used to move a host type back to its
 * main host after a minute on responses, and to its next backup host on failures.
 */
package com.kwai.network.core

import android.os.SystemClock
import android.text.TextUtils
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.framework.adCommon.model.config.AllianceColdConfig
import java.lang.reflect.ParameterizedType
import org.json.JSONObject

/**
 * When callback is null, non-empty bodies are neither parsed nor delivered, but the empty-body
 * tasks and the host handling still run.
 */
internal class NetworkCallback<T>(internal val callback: NetworkService.ResponseCallback<T>?) :
    NetworkService.ResponseCallback<Any> {

    /**
     * Set by whichever of onResponse or onFailure arrives first. It is volatile so a call on
     * another thread sees it once it is set.
     */
    @Volatile
    private var callbackCalled = false

    override fun onResponse(
        request: NetworkService.NetworkRequest?, data: Any?,
        httpResponse: NetworkService.ResponseCallback.ResponseData
    ) {
        // The body is expected to be a String or null, and any other type makes this cast throw.
        var response = data as String?
        errorTimes = 0
        // A second onResponse after either callback is not delivered. It is logged and sent to
        // reportNetworkError with status "onResponse".
        if (callbackCalled) {
            AdLogger2.i("NetworkService", "onResponse callbacked")
            reportNetworkError("onResponse", request, null)
            return
        }
        callbackCalled = true
        // This runs before the body is inspected, so even empty responses can return the host type
        // to its main host.
        tryReset2MainHostByChangeModel(request)
        var responseObject: Any? = response
        // An empty or null body gets its own task, and HEAD requests are told apart because HTTP
        // HEAD responses carry no body.
        if (responseObject == null || response!!.isEmpty()) {
            if (TextUtils.equals(request?.method(), "HEAD")) {
                postTask(HeadResponseTask(this, request, httpResponse))
            } else {
                postTask(EmptyResponseTask(this, request, httpResponse))
            }
            return
        }
        val rewardRequest = request as? RewardRequestImpl
        // Only RewardRequestImpl requests with crypto enabled take the envelope path. All other
        // requests, including those that are not RewardRequestImpl, fall through to the direct
        // parsing further down.
        if (rewardRequest?.isCryptoEnabled() ?: false) {
            var jsonResponse: JsonResponse<Any?>? = null
            var callbackHandled = false

            if (callback != null) {
                if (!TextUtils.isEmpty(response) && request != null) {
                    val impl = request as RewardRequestImpl
                    if (impl.headers != null) {
                        // Decryption is tried only when the request needs signing and crypto is
                        // enabled on the version decryptor. The decryptor is then picked by the
                        // request's SigCrypto-Version header.
                        val useSC = request.needsSign() && SignDecryptRequestTool.versionDecryptor.isCryptoEnabled()
                        val ksteDecryptor = if (useSC) SignDecryptRequestTool.selectDecryptor(
                            impl.headers!!["SigCrypto-Version"]
                        ) else null
                        val decrypted = if (ksteDecryptor == null) {
                            null
                        } else {
                            ksteDecryptor.decrypt(response)
                        }
                        // If no decryptor was found or decryption gave an empty string, the raw
                        // body is kept and parsed as is.
                        if (ksteDecryptor != null && !TextUtils.isEmpty(decrypted)) {
                            response = decrypted
                            responseObject = response
                            AdLogger2.d("RequestServiceHelper", "KSTE Decrypt success:" + request.url() + ":" + decrypted)
                        } else {
                            AdLogger2.d("RequestServiceHelper", "KSTE not Decrypt:" + request.url() + ":" + response)
                        }
                    }
                }
                AdLogger2.d("NetworkService", "DecryptResponse " + (request?.url() + ":" + response))
                try {
                    // For a String response type, the envelope's data field is kept as raw text,
                    // since Class.toString of String gives "class java.lang.String". Any other
                    // type is created through its no-argument constructor and filled by parseJson
                    // from the data object. An empty data field gives null data.
                    if (callback is NetworkService.JsonResponseHandler) {
                        jsonResponse = JsonResponse()
                        val jsonObj = JSONObject(response)
                        val port = jsonObj.optInt("port")
                        val host = jsonObj.optString("host")
                        jsonResponse.status = jsonObj.optInt("status")
                        jsonResponse.message = jsonObj.optString("message")
                        val timestamp = jsonObj.optString("timestamp")
                        val handler = callback
                        val dataject = jsonObj.optString("data")
                        val responseType = handler.responseType
                        if (TextUtils.equals("class java.lang.String", responseType.toString())) {
                            jsonResponse.data = dataject
                        } else if (!TextUtils.isEmpty(dataject)) {
                            val serializable = handler.responseType.newInstance() as JsonSerializable
                            serializable.parseJson(JSONObject(dataject))
                            jsonResponse.data = serializable
                        } else {
                            jsonResponse.data = null
                        }
                        callbackHandled = true
                    }
                } catch (e: Exception) {
                    // callbackHandled is set after this, so the generic-type path below does not
                    // run and no further task is posted.
                    postTask(JsonParseErrorTask(this, e, request, httpResponse))
                    callbackHandled = true
                    jsonResponse = null
                }
                // Callbacks that are not a JsonResponseHandler get their data type from the first
                // type argument of their class's first generic interface. For example, a class
                // implementing ResponseCallback<Foo> yields Foo.
                if (!callbackHandled && callback != null) {
                    val superType = callback.javaClass.genericInterfaces
                    // This is marked handled before parsing, so a reflection or parse error ends
                    // with TypeParseErrorTask and null jsonResponse, and no later task is posted.
                    callbackHandled = true
                    if (superType != null) {
                        try {
                            // A class with no generic interfaces throws here, and a
                            // non-parameterized interface fails the cast. Both cases are caught
                            // below.
                            val type = superType[0]
                            val pt = type as ParameterizedType
                            val realTypeArguments = pt.actualTypeArguments
                            val realType = realTypeArguments[0]
                            jsonResponse = JsonResponse()
                            val jsonObj = JSONObject(response)
                            val port = jsonObj.optInt("port")
                            val host = jsonObj.optString("host")
                            jsonResponse.status = jsonObj.optInt("status")
                            jsonResponse.message = jsonObj.optString("message")
                            val timestamp = jsonObj.optString("timestamp")
                            val dataject = jsonObj.optString("data")
                            if (TextUtils.equals("class java.lang.String", realType.toString())) {
                                jsonResponse.data = dataject
                            } else if (!TextUtils.isEmpty(dataject)) {
                                val serializable = (realType as Class<*>).newInstance() as JsonSerializable
                                serializable.parseJson(JSONObject(dataject))
                                jsonResponse.data = serializable
                            } else {
                                jsonResponse.data = null
                            }
                        } catch (e: Exception) {
                            postTask(TypeParseErrorTask(this, e, request, httpResponse))
                            jsonResponse = null
                        }
                    } else {
                        jsonResponse = null
                    }
                }
                // Only a parsed envelope reaches this point. Its status chooses success or
                // failure, and for signed requests it also updates the chosen decryptor's state.
                if (callbackHandled && jsonResponse != null) {
                    val statusOk = 200 == jsonResponse.status
                    val status = jsonResponse.status
                    val message = jsonResponse.message
                    val impl = request as RewardRequestImpl?
                    if (impl?.headers != null && impl.needsSign()) {
                        val verison = impl.headers!!["SigCrypto-Version"]
                        if (!TextUtils.isEmpty(verison)) {
                            val ksteDecryptor = SignDecryptRequestTool.selectDecryptor(verison)
                            if (ksteDecryptor != null && SignDecryptRequestTool.versionDecryptor.isCryptoEnabled()) {
                                // Because && binds before ||, DECRYPT_FAILURE marks failure at any
                                // status, while SIGN_INVALID needs status 400. For example, status
                                // 500 with SIGN_INVALID marks nothing, and status 500 with
                                // DECRYPT_FAILURE calls markFailure.
                                if (statusOk) {
                                    ksteDecryptor.markSuccess()
                                } else if (!TextUtils.isEmpty(message) &&
                                    (status == 400 && message == "SIGN_INVALID" || message == "DECRYPT_FAILURE")
                                ) {
                                    ksteDecryptor.markFailure(message)
                                }
                            }
                        }
                    }
                    // Status 200 means success whatever the message says. Any other status goes to
                    // the failure task, including 0, which optInt returns when the field is
                    // missing.
                    if (200 == jsonResponse.status) {
                        postTask(
                            ResponseSuccessTask(
                                this,
                                request,
                                jsonResponse,
                                httpResponse
                            )
                        )
                    } else {
                        postTask(
                            ResponseFailureTask(
                                this,
                                request,
                                jsonResponse,
                                httpResponse
                            )
                        )
                    }
                }
            }
            // The crypto path returns here even when callback is null, so the direct parsing below
            // never runs for these requests.
            return
        }
        val callBack = callback
        if (callBack != null) {
            try {
                // A JsonResponseHandler with a String response type keeps the raw body as the
                // result. Any other type is built through its no-argument constructor and parsed
                // from the whole body. Any other kind of callback ends with a null result.
                if (callback is NetworkService.JsonResponseHandler) {
                    val responseType = callback.responseType
                    if (!TextUtils.equals(
                            "class java.lang.String",
                            responseType.toString()
                        )
                    ) {
                        if (!TextUtils.isEmpty(response)) {
                            val t = callback.responseType.newInstance() as JsonSerializable
                            t.parseJson(JSONObject(response))
                            responseObject = t
                        } else {
                            responseObject = null
                        }
                    }
                } else {
                    responseObject = null
                }
            } catch (e: Exception) {
                // A parse or instantiation error posts DecodeErrorTask and stops, so neither
                // result task follows.
                postTask(DecodeErrorTask(this, e, request, httpResponse))
                return
            }
            // A null result posts NullResponseTask, and otherwise ResponseTask carries the parsed
            // object. Exactly one of the two is posted.
            if (responseObject == null) {
                postTask(NullResponseTask(this, request, httpResponse))
            }
            if (responseObject != null) {
                postTask(ResponseTask(this, request, responseObject, httpResponse))
            }
        }
    }

    /**
     * Ignored once either callback has fired. Otherwise the failure is posted to the caller first,
     * and then the host type may move to its next backup.
     */
    override fun onFailure(
        request: NetworkService.NetworkRequest?, e: Exception?,
        httpResponse: NetworkService.ResponseCallback.ResponseData
    ) {
        if (callbackCalled) {
            AdLogger2.i("NetworkService", "onFailure callbacked")
            return
        }
        callbackCalled = true
        postTask(object : Runnable {
            override fun run() {
                if (callback != null) {
                    callback.onFailure(request, e, httpResponse)
                }
            }
        })
        // For code 502 and an exception message "timeout", this gives "errCode:502 errMsgtimeout".
        val baseMsg = "errCode:" + httpResponse.code + " errMsg" + e?.message
        tryUseNextBackUpHost(request, baseMsg)
    }

    /**
     * If no TaskExecutor is registered with ServiceManager, the runnable is dropped and the
     * wrapped callback never hears of the result.
     */
    private fun postTask(runnable: Runnable) {
        val taskExecutor = ServiceManager.get(TaskExecutor::class.java)
        if (taskExecutor != null) {
            taskExecutor!!.execute(runnable)
        }
    }

    /**
     * Moves the current host type to the next entry of its configured host list. Past the end it
     * wraps to the first entry and requests third-party CDN hosts. Only requests with a URL and at
     * least one backup URL take part, and only while NetIdcManager is ready and enabled.
     */
    private fun tryUseNextBackUpHost(request: NetworkService.NetworkRequest?, errMsg: String) {
        val hostSwitchManager = NetIdcManager
        if (!hostSwitchManager.isReady() || !hostSwitchManager.isEnableNetIdc()) {
            return
        }
        if (request == null || TextUtils.isEmpty(request.url()) ||
            request.backupUrls() == null || request.backupUrls().size <= 0
        ) {
            return
        }
        val type = RequestServiceHelper.getHostType()
        val usingHost = hostSwitchManager.getCurrentHost(type, request.url())
        val curUsingHostMap: Map<String, String> = hostSwitchManager.getCurrentUsingHostMap()
        if (!TextUtils.isEmpty(usingHost)) {
            AdLogger2.w("NetIdcManager", "trySwitchHost hostType = " + type + " " + usingHost)
            val oldHost = curUsingHostMap[type]
            var newHost = ""
            try {
                // The stored index defaults to 0. With three hosts and index 2, newIndex becomes
                // 3, wraps to 0, and third-party CDN hosts are requested.
                var index = (hostSwitchManager.getHostIndexMap().get(type) ?: 0) as Int
                val cdnConfigItem: AllianceColdConfig.CdnConfigItem? = hostSwitchManager.getHostConfigMap().get(type)
                val hostList = (if (cdnConfigItem != null) {
                    cdnConfigItem.hosts
                } else null)
                if (!hostList.isNullOrEmpty()) {
                    val size = hostList!!.size
                    var newIndex = index + 1
                    if (newIndex >= size) {
                        AdLogger2.d("NetIdcManager", "当前正在使用的域名是最后一个，切换到第一个")
                        newIndex = 0
                        val cdnConfigItem1 = hostSwitchManager.getHostConfigMap().get(type)
                        val thirdCdns = (if (cdnConfigItem1 != null) {
                            cdnConfigItem1.thirdCdnHosts
                        } else null)
                        ThirdCdnHelper.requestThirdCdn(thirdCdns)
                    }
                    newHost = hostList!![newIndex]
                }
            } catch (e: Exception) {
                // Any error here leaves newHost empty, which blocks the switch below.
                AdLogger2.e("NetIdcManager", "getNextBackUpHost error", e)
            }
            val newHostLength = newHost.length > 0
            val usingHostLength = usingHost != null && usingHost.length > 0
            val oldHostLength = oldHost != null && oldHost.length > 0
            // A switch needs a non-empty new host, a resolved current host and a recorded host for
            // the type, and the resolved host must equal the recorded one. Otherwise nothing
            // changes.
            if (!newHostLength ||
                !usingHostLength ||
                !oldHostLength ||
                !TextUtils.equals(usingHost, oldHost)
            ) {
                AdLogger2.d("NetIdcManager", "不符合域名切换条件")
                return
            }
            // The state record for this type is reused, or a new one is created stamped with the
            // current elapsed time.
            var hostSwitchInfo = hostSwitchManager.getHostStateMap().get(type) as HostSwitchInfo?
            if (hostSwitchInfo == null) {
                hostSwitchInfo = HostSwitchInfo(SystemClock.elapsedRealtime())
            }
            val hostSwitchInfo2 = hostSwitchInfo
            // The switching flag lets one switch run at a time on a given record. A caller that
            // loses the race logs and leaves the host unchanged.
            if (hostSwitchInfo2!!.switching.compareAndSet(false, true)) {
                try {
                    hostSwitchManager.updateHost(type, newHost)
                    // Only the "api" type keeps its record in the state map. That record is what
                    // later lets tryReset2MainHostByChangeModel return the type to its main host,
                    // while other types switch without one.
                    if ("api" == type) {
                        AdLogger2.d("NetIdcManager", "当前非主域名 存一份数据，方便后面域名回退")
                        hostSwitchManager.getHostStateMap().put(type, hostSwitchInfo2)
                    } else {
                        AdLogger2.d("NetIdcManager", "直接切换，不用备份域名回滚")
                    }
                    DomainFailoverReporter.INSTANCE.reportHostSwitch(usingHost, newHost, false, errMsg)
                } catch (e2: Exception) {
                    e2.printStackTrace()
                } finally {
                    // The flag is released in finally so a failed update does not leave the record
                    // locked.
                    hostSwitchInfo2.switching.set(false)
                }
            } else {
                AdLogger2.d("NetIdcManager", "域名切换中，不能立马修改域名")
            }
        }
    }

    /**
     * Called on the first response of each instance. Once at least 60 seconds have passed since
     * the switch stored in the type's state record, it tries to move that host type back to its
     * main host.
     */
    private fun tryReset2MainHostByChangeModel(request: NetworkService.NetworkRequest?) {
        val hostSwitchManager = NetIdcManager
        if (!hostSwitchManager.isReady() || !hostSwitchManager.isEnableNetIdc()) {
            return
        }
        if (request == null || TextUtils.isEmpty(request.url()) ||
            request.backupUrls() == null || request.backupUrls().size <= 0
        ) {
            return
        }
        val hostType = RequestServiceHelper.getHostType()
        AdLogger2.d("NetIdcManager", "tryReset2MainHostByChangeModel hostType = $hostType")
        try {
            val hostSwitchInfo = hostSwitchManager.getHostStateMap().get(hostType) as HostSwitchInfo?
            if (hostSwitchManager.getHostConfigMap().isEmpty() || hostSwitchInfo == null) {
                AdLogger2.d("NetIdcManager", "无域名切换记录 无需切回主域名")
                return
            }
            val interval = SystemClock.elapsedRealtime() - hostSwitchInfo!!.switchTime
            // For example, a switch recorded at elapsed 10,000 ms is reset no earlier than 70,000
            // ms, so a response at 65,000 ms gives an interval of 55,000 and is skipped. The flag
            // also keeps this from overlapping a switch in progress on the same record.
            if (interval >= (60 * 1000).toLong() && hostSwitchInfo.switching.compareAndSet(false, true)) {
                try {
                    val reset = hostSwitchManager.tryBackToMainHost(hostType)
                    val mgr = NetIdcManager
                    if (reset) {
                        mgr.getHostStateMap().remove(hostType)
                        AdLogger2.d("NetIdcManager", "切换主域名成功了，移除信息记录")
                    } else {
                        // On failure the same record is kept with its original switchTime, so the
                        // next response after the interval tries again without a fresh 60-second
                        // wait.
                        mgr.getHostStateMap().put(hostType, hostSwitchInfo)
                        AdLogger2.d("NetIdcManager", "切换主域名失败了，更新信息记录")
                    }
                } catch (e: Exception) {
                    AdLogger2.e("NetIdcManager", "tryReset2MainHostByChangeModel inner error", e)
                } finally {
                    hostSwitchInfo.switching.set(false)
                }
            } else {
                AdLogger2.d(
                    "NetIdcManager",
                    "interval = $interval 时间间隔不合法，或者锁持有了，暂时不能尝试回滚域名"
                )
            }
        } catch (e: Exception) {
            AdLogger2.e("NetIdcManager", "tryReset2MainHostByChangeModel outer error", e)
        }
    }

    /**
     * Reports are skipped once errorTimes exceeds 5 or totalErrorTimes exceeds 50. A missing URL
     * or message is sent as a single space.
     */
    fun reportNetworkError(status: String, request: NetworkService.NetworkRequest?, exception: Exception?) {
        AdLogger2.i("NetworkService", "tryReportNetWorkException " + status + ' ' + exception?.message)
        if (errorTimes > 5 || totalErrorTimes > 50) {
            return
        }
        val params = JSONObject()
        params.put("url", request?.url() ?: " ")
        params.put("error_times", errorTimes)
        params.put("total_error_times", totalErrorTimes)
        params.put("msg", exception?.message ?: " ")
        params.put("status", status)
        TrackerHolder.networkReporter.reportError("alliance_network_error", params)
    }

    /**
     * These counters are shared by every NetworkCallback instance, and onResponse sets errorTimes
     * back to 0 on each call, duplicates included.
     */
    companion object {

        @Volatile
        internal var totalErrorTimes: Int = 0

        @Volatile
        internal var errorTimes: Int = 0
    }
}
