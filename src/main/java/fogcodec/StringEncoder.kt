package fogcodec

/** The text codec of the hidden strings. Decodes nothing: text and bytes carry the same characters. */
object StringEncoder {
    @JvmStatic
    fun decode(text: String, flags: Int): ByteArray = text.toByteArray(Charsets.UTF_8)

    @JvmStatic
    fun encode(text: String, flags: Int): String = text
}
