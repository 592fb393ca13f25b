/*
 * Supplies one process-wide HTTP client, built on first request with content negotiation and
 * logging plugins installed. Both getters return that same instance.
 */
package com.moloco.sdk.acm.http

import httpplugins.ContentNegotiationPlugin
import httpplugins.LoggingPlugin
import httpclient.AdLoadListener2
import httpclient.HttpClientFactory

/**
 * Lazily creates a single shared HttpClient.
 */
object HttpClientProvider {
    
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build only one
     * client.
     */
    private val httpClientLazy = lazy {
        HttpClientFactory.build {
            install(ContentNegotiationPlugin.create())
            install(LoggingPlugin.create())
        }
    }
    
    /**
     * Get the shared HttpClient instance
     */
    @JvmStatic
    fun getHttpClient(): AdLoadListener2 {
        return httpClientLazy.value
    }
    
    /**
     * Get the shared HttpClient instance
     */
    @JvmStatic
    fun getSharedHttpClient(): AdLoadListener2 {
        return getHttpClient()
    }
}
