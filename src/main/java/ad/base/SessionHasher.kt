package ad.base

import java.security.MessageDigest

/**
 * Makes an ad session id: the MD5 hex of the given seed.
 */
object SessionHasher {
    fun hash(input: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(input.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}
