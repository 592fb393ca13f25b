/*
 * Keeps one ApiService for the process. init records the client and URL once, and getApi builds
 * ApiServiceImpl from them on first access.
 */
package com.moloco.sdk.acm.http

import httpclient.AdLoadListener2

/**
 * Holds the HTTP client and API URL and lazily creates the API service from them.
 */
internal object ApiClientHolder {
    
    private lateinit var httpClient: AdLoadListener2
    private lateinit var apiUrl: String
    
    /**
     * Reads the lateinit fields only on the first getApi, so calling getApi before init throws. An
     * init call after the service is built changes nothing.
     */
    private val apiLazy = lazy {
        ApiServiceImpl(
            httpClient = httpClient,
            apiUrl = apiUrl
        )
    }
    
    /**
     * Stores the HTTP client and API URL; only the first call takes effect.
     */
    fun init(
        httpClient: AdLoadListener2,
        apiUrl: String
    ) {
        if (!this::httpClient.isInitialized) {
            this.httpClient = httpClient
            this.apiUrl = apiUrl
        }
    }
    
    /**
     * Get the lazy-initialized API service instance
     */
    fun getApi(): ApiService {
        return apiLazy.value
    }
}
