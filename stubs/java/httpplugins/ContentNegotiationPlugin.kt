// Stands in for an HTTP client plugin the Moloco SDK installs (ContentNegotiationPlugin, renamed Ktor-style plugin).
package httpplugins

class ContentNegotiationPlugin private constructor() {
    companion object {
        fun create(): ContentNegotiationPlugin = ContentNegotiationPlugin()
    }
}
