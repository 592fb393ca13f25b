package attribution

/** Results of the attribution SDK's start: the attribution (organic or not, channel) and the init itself. */
interface InitListener {
    fun onResult(success: Boolean, isNature: Boolean, channel: String)
    fun onInitialized(success: Boolean)
}
