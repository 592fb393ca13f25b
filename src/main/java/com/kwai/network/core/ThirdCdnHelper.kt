/*
 * Fetches CDN domain configs by trying a list of CDN hosts one at a time until one succeeds.
 * requestThirdCdn stores the list and starts at index 0. Each request is enqueued on
 * NetworkService with a CdnConfigCallback: a failure or an unusable response calls onNext to move
 * to the next index, while a success merges the new api hosts locally, saves the config and calls
 * onDone. The shared requesting flag blocks a second run until the chain ends, and requestCount
 * limits how many runs can start.
 */
package com.kwai.network.core

import android.text.TextUtils
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.framework.adCommon.model.config.AllianceColdConfig
import org.json.JSONObject

/**
 * CDN请求域名帮助类
 */
@Suppress("VariableNaming", "MemberVisibilityCanBePrivate", "PropertyName")
object ThirdCdnHelper {
    /**
     * 本次请求解析的CDN域名地址列表
     */
    private var cdnHosts: List<String>? = null

    /**
     * 本次执行的请求结果回调索引
     */
    private var currentIndex = 0

    /**
     * 请求CDN域名的次数
     */
    private var requestCount = 0

    /**
     * 标记当前CDN请求是否正在执行
     */
    var requesting = false

    /**
     * 请求CDN域名(按顺序)
     */
    fun requestThirdCdn(thirdCdns: List<String>?) {
        // A run already in progress, or an empty list, is ignored and does not count toward the
        // limit.
        if (requesting || thirdCdns.isNullOrEmpty()) {
            return
        }
        // This is a post-increment, so calls that see counts 0, 1 and 2 go ahead. The fourth
        // accepted call, and every later one, stops here, turns off failover reporting and logs a
        // count of 4 or more.
        if (requestCount++ >= 3) {
            DomainFailoverReporter.enabled = false
            AdLogger2.d("NetIdcThirdCdnHelper", "requestThirdCdn max count = $requestCount")
            return
        }
        this.cdnHosts = thirdCdns
        this.currentIndex = 0
        // The flag is set before the first request so that overlapping calls return early. Only
        // onDone, or running past the last host, clears it.
        requesting = true
        requestCdnAt(this.currentIndex, ResetCdnRunningFlag, RetryNextCdnHost)
    }

    /**
     * 递归执行下一个CDN请求
     */
    internal object RetryNextCdnHost : () -> Unit {
        /**
         * Passed as onNext for the first host, so a failure there moves on to index 1.
         */
        override fun invoke() = requestNextCdn()
    }

    internal fun requestNextCdn() {
        this.currentIndex += 1
        // With hosts [a, b], failures on a and then b push the index to 2, which equals the size,
        // so the chain ends here: requesting is cleared and onDone is not called.
        if (this.currentIndex >= (this.cdnHosts?.size ?: 0)) {
            requesting = false
            return
        }
        // Later hosts use the top-level ClearCdnRunningFlag and RetryCdnRequest objects, which
        // have the same effect as the nested ones.
        requestCdnAt(this.currentIndex, ClearCdnRunningFlag, RetryCdnRequest)
    }

    /**
     * 请求CDN域名
     *
     * @param index 回调索引
     * @param onDone 本次CDN请求结束(成功或失败)回调
     * @param onNext 本次CDN请求失败(请求异常或请求后结果异常)回调，请求下一个CDN域名
     */
    private fun requestCdnAt(index: Int, onDone: () -> Unit, onNext: () -> Unit) {
        // A missing list or an index out of range ends the run through onDone.
        if (cdnHosts.isNullOrEmpty() || index >= (cdnHosts?.size ?: 0)) {
            onDone()
            return
        }
        AdLogger2.d("NetIdcThirdCdnHelper", "requestCdnNetWork index = $index")
        var requestUrl: String? = null
        try {
            requestUrl = cdnHosts?.get(index)
        } catch (e: Exception) {
            AdLogger2.e("NetIdcThirdCdnHelper", "requestCdnNetWork error", e)
            onDone()
            return
        }
        try {
            val networkService = ServiceManager.get(
                NetworkService::class.java
            )
            // A missing network service or an empty URL ends the whole run through onDone instead
            // of trying the next host.
            if (networkService == null || TextUtils.isEmpty(requestUrl)) {
                onDone()
                return
            }
            val requestTime = System.currentTimeMillis()
            val contentValues = JSONObject().also {
                it.put("url", requestUrl)
            }
            // The start event is sent only while failover reporting is on; the fourth accepted
            // requestThirdCdn call turns it off.
            if (DomainFailoverReporter.enabled) {
                (TrackerHolder.tracker as AnalyticsReporter).reportRealJsonTimed(
                    "domain_failover_cdn_reqeust_start",
                    contentValues
                )
            }
            val newRequest = ThirdCommonRequest().also {
                it.url = requestUrl ?: ""
            }
            // The callback keeps this request's start time so it can measure the duration, and the
            // config class tells the JSON handler which type to build.
            networkService.enqueue(
                newRequest,
                CdnConfigCallback(
                    requestTime,
                    requestUrl,
                    onDone = onDone,
                    onNext = onNext,
                    AllianceColdConfig.CdnDomainsConfig::class.java
                )
            )
        } catch (e: Exception) {
            // Any exception in this block, including one from the tracker cast or from enqueue,
            // ends the run through onDone rather than trying the next host.
            AdLogger2.e("NetIdcThirdCdnHelper", "requestCdnNetWork error", e)
            onDone()
        }
    }

    /**
     * 本次请求CDN结果回调[onDone]/[onNext]
     */
    private class CdnConfigCallback(
        private val startTimeMillis: Long,
        private val url: String?,
        private val onDone: () -> Unit,
        private val onNext: () -> Unit,
        clazz: Class<*>
    ) : NetworkService.JsonResponseHandler(clazz) {
        override fun onFailure(
            call: NetworkService.NetworkRequest?,
            e: Exception?,
            httpResponse: NetworkService.ResponseCallback.ResponseData
        ) {
            AdLogger2.d("NetIdcThirdCdnHelper", "requestCdnNetWork onFailure")
            //Analytics
            val duration = System.currentTimeMillis() - startTimeMillis
            // A failure reports the HTTP status code and the exception message before moving on to
            // the next host.
            DomainFailoverReporter.INSTANCE.reportCdnRequest(
                url, false, duration, httpResponse.code,
                e?.message
            )
            onNext()
        }

        override fun onResponse(
            call: NetworkService.NetworkRequest?,
            t: Any?,
            httpResponse: NetworkService.ResponseCallback.ResponseData
        ) {
            val domainsConfig = t as AllianceColdConfig.CdnDomainsConfig?
            AdLogger2.d(
                "NetIdcThirdCdnHelper",
                "requestCdnNetWork onResponse $domainsConfig"
            )
            val duration = System.currentTimeMillis() - startTimeMillis
            // Success needs a non-null config, non-empty configs and a non-empty api host list;
            // anything else falls through to the failure report and onNext.
            if (domainsConfig != null) {
                if (!domainsConfig.configs.isNullOrEmpty()) {
                    val thirdCdns = NetIdcStore.toHostConfigMap(domainsConfig)["api"]?.hosts
                    if (!thirdCdns.isNullOrEmpty()) {
                        // 把新下发的host加入本地host列表
                        for (host in thirdCdns) {
                            // Each new host is added only if a local api list exists and does not
                            // already hold that host.
                            val localHosts = NetIdcManager.getHostConfigMap()["api"]?.hosts
                            if (localHosts != null && !localHosts.contains(host)) {
                                AdLogger2.d("NetIdcManager", "updateLocalHostList add host = $host")
                                NetIdcManager.getHostConfigMap()["api"]?.hosts?.add(host)
                            }
                        }
                        // 保存CDN下发的host配置，并带上本地已有的附加host
                        AdLogger2.d("NetIdcStore", "saveHostConfigByCdn $domainsConfig")
                        if (!domainsConfig.configs.isNullOrEmpty()) {
                            // The local extraHosts are appended to every config item before
                            // SaveCdnConfigTask stores the config, so the saved config keeps them
                            // next to the hosts the CDN sent.
                            val extraHosts = NetIdcManager.getHostConfigMap()["api"]?.extraHosts
                            if (!extraHosts.isNullOrEmpty()) {
                                domainsConfig.configs?.forEach { item ->
                                    if (item.extraHosts == null) {
                                        item.extraHosts = ArrayList()
                                    }
                                    item.extraHosts?.addAll(extraHosts)
                                }
                            }
                            runOnExecutor(SaveCdnConfigTask(domainsConfig))
                        }
                        // Success reports status 0 with no message, and onDone then clears
                        // requesting, so no further host is tried.
                        DomainFailoverReporter.INSTANCE.reportCdnRequest(url, true, duration, 0, null)
                        onDone()
                        return
                    }
                }
            }
            //Analytics
            DomainFailoverReporter.INSTANCE.reportCdnRequest(
                url, false, duration, 0,
                "Json对象转化异常"
            )
            // Reached after a failure report with status 0 and a JSON conversion error message;
            // the next host is tried.
            onNext()
        }
    }

    /**
     * 标记当前CDN请求结束的Lambda
     */
    @Suppress("FunctionName")
    internal object ResetCdnRunningFlag : () -> Unit {
        /**
         * Used as onDone for the first host; clearing requesting lets the next requestThirdCdn
         * call through.
         */
        override fun invoke() {
            requesting = false
        }
    }
}
