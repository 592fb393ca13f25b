package ad.base

/**
 * Which line of the load pipeline delivered an ad.
 */
enum class MediationType(val value: String) {
    DEFAULT("default"),
    PLACEHOLDER("placeholder"),
    MAX("max"),
    SECONDARY("secondary"),
    BIDDING("bidding"),
    WATERFALL("waterfall");

    fun value(): String = value

    fun mediationName(): String = value

    companion object {
        fun defaultMediation(): String = MAX.value
    }
}
