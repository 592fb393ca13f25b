package util

/** Small string checks shared by the ad, web and analytics code. */
object StringUtils {
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    fun startsWith(text: String?, prefix: String, ignoreCase: Boolean): Boolean =
        text?.startsWith(prefix, ignoreCase) ?: false

    fun contains(text: String?, part: String, ignoreCase: Boolean): Boolean =
        text?.contains(part, ignoreCase) ?: false

    fun replace(text: String, oldValue: String, newValue: String, ignoreCase: Boolean): String =
        text.replace(oldValue, newValue, ignoreCase)

    /** The first [length] characters, or all of a shorter text; "" for null. */
    fun prefix(text: String?, length: Int): String = text?.take(length) ?: ""

    /** What follows the first [prefixLength] characters; "" for null or a shorter text. */
    fun suffix(text: String?, prefixLength: Int): String = text?.drop(prefixLength) ?: ""

    fun truncate(text: String?, maxLength: Int): String = text?.take(maxLength) ?: ""

    /** Whether the whole [text] matches the regular expression [pattern]. */
    fun matches(text: String, pattern: String): Boolean = Regex(pattern).matches(text)

    fun parseDouble(text: String?): Double? = text?.trim()?.toDoubleOrNull()

    fun format(format: String, vararg args: Any?): String = String.format(format, *args)

    /** Whether a limit tag is missing (empty), which limits what may be shown. */
    fun isLimited(tag: String?): Boolean = tag.isNullOrEmpty()
}
