// Stands in for a Moloco SDK-internal "acm" metrics API service and its implementation over the HTTP client and URL.
package com.moloco.sdk.acm.http

import httpclient.AdLoadListener2

interface ApiService {
    val apiUrl: String
}

internal class ApiServiceImpl(val httpClient: AdLoadListener2, override val apiUrl: String) : ApiService
