package fogcore

/** Combines a hidden string with its key. Decodes nothing: the data comes back as it went in. */
class StringTransformer {
    fun transform(data: ByteArray, key: ByteArray): String = String(data, Charsets.UTF_8)

    fun transform(data: String, key: String): String = data
}
