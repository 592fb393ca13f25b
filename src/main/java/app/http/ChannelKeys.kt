package app.http

/** The channels that choose how AppLauncher opens a package. */
object ChannelKeys {
    enum class Channel {
        A, B, C;

        fun value(): String = name
    }
}
