package debug

/** Process-wide debug switch; MyApplication turns it off at start. */
object SdkSettings {
    @Volatile
    private var enabled: Boolean = false

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
