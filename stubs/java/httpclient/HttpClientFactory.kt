// Stands in for the Moloco SDK's HTTP client builder (a renamed Ktor-style HttpClient { install(...) }).
package httpclient

object HttpClientFactory {
    class Config {
        internal val plugins = mutableListOf<Any>()
        fun install(plugin: Any) {
            plugins += plugin
        }
    }

    fun build(block: Config.() -> Unit): AdLoadListener2 = AdLoadListener2(Config().apply(block).plugins.toList())
}
