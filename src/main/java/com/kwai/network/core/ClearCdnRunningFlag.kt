/*
 * Function object that clears ThirdCdnHelper.requesting, which ends the current CDN run.
 */
package com.kwai.network.core

/**
 * 标记当前CDN请求结束的Lambda
 */
@Suppress("FunctionName")
internal object ClearCdnRunningFlag : () -> Unit {
    override fun invoke() {
        ThirdCdnHelper.requesting = false
    }
}
