/*
 * Implements the loader factory contract by building an interstitial loader directly from the
 * given stream configuration.
 */
package com.kwai.network.core

import app.http2.stream.Header
import app.http2.stream.Stream

import ads.loader.AdLoaderFactory

class KwaiAdLoaderFactory : AdLoaderFactory<Header, InterstitialAdLoader2, Stream> {

    override fun createKwaiAdLoaderInstance(kwaiRequestConfig: Stream): InterstitialAdLoader2 {
        return InterstitialAdLoader2(kwaiRequestConfig)
    }
}
