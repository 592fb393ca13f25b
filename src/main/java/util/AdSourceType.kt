package util

import java.security.MessageDigest

/** Signs the common request parameters: the MD5 of the signature input, in lower-case hex. */
object AdSourceType {
    fun sign(input: String): String =
        MessageDigest.getInstance("MD5").digest(input.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
