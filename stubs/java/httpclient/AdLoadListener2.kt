// Stands in for the HTTP client type the Moloco SDK builds (a renamed Ktor-style HttpClient): it holds its installed plugins.
package httpclient

class AdLoadListener2 internal constructor(val plugins: List<Any>)
