package com.kwai.network.core

import adfactory.AdLoaderFactory
import adloader.AdLoader
import adrequest.KwaiRequestConfig

class KwaiAdLoaderFactory2 : AdLoaderFactory {
    override fun createKwaiAdLoaderInstance(obj: Any?): AdLoader {
        // The argument must be a non-null KwaiRequestConfig, or the cast throws.
        val requestConfig = obj as KwaiRequestConfig
        return RewardAdLoader(requestConfig)
    }
}
