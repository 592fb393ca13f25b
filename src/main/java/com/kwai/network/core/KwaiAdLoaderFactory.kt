package com.kwai.network.core

import app.http2.stream.RequestConfig

import adloader.AdLoaderFactory

import ads.loader.AdLoadListener2

class KwaiAdLoaderFactory : AdLoaderFactory<RequestConfig> {

    /**
     * Each config gets a new InterstitialAdLoader2, and none is cached.
     */
    override fun createKwaiAdLoaderInstance(kwaiRequestConfig: RequestConfig): AdLoadListener2 {
        return InterstitialAdLoader2(kwaiRequestConfig)
    }
}
