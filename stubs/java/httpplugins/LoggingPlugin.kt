// Stands in for an HTTP client plugin the Moloco SDK installs (LoggingPlugin, renamed Ktor-style plugin).
package httpplugins

class LoggingPlugin private constructor() {
    companion object {
        fun create(): LoggingPlugin = LoggingPlugin()
    }
}
