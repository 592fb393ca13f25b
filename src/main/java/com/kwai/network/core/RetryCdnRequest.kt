/*
 * Function object, passed as onNext, that moves ThirdCdnHelper to its next CDN host.
 */
package com.kwai.network.core

/**
 * 递归执行下一个CDN请求
 */
@Suppress("FunctionName")
internal object RetryCdnRequest : () -> Unit {
    override fun invoke() {
        ThirdCdnHelper.requestNextCdn()
    }
}
