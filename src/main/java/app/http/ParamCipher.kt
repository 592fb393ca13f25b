/*
 * Runs parameter strings through BidAdUnitHolder's block calls and back, passing the key's UTF-8
 * bytes both as key and as fourth argument. Both methods return the input unchanged when key or
 * data is blank or any exception occurs.
 */
package app.http

import crypto.BidAdUnitHolder
import StringLookup.StringDecoder

object ParamCipher {
    fun encrypt(key: String, data: String): String {
        return try {
            // Whitespace-only key or data also counts as blank and skips the cipher.
            if (key.isBlank() || data.isBlank()) {
                data
            } else {
                // Result bytes are decoded as UTF-8, so malformed sequences become replacement
                // characters instead of throwing.
                String(
                    BidAdUnitHolder.encryptBlock(
                        data.toByteArray(Charsets.UTF_8),
                        key.toByteArray(Charsets.UTF_8),
                        StringDecoder.decode("", ""),
                        key.toByteArray(Charsets.UTF_8)
                    )!!,
                    Charsets.UTF_8
                )
            }
        } catch (e: Exception) {
            // Any exception, including the !! on a null block result, falls back to the
            // unencrypted input.
            e.printStackTrace()
            data
        }
    }

    fun decrypt(key: String, data: String): String {
        return try {
            if (key.isBlank() || data.isBlank()) {
                data
            } else {
                String(
                    BidAdUnitHolder.decryptBlock(
                        data.toByteArray(Charsets.UTF_8),
                        key.toByteArray(Charsets.UTF_8),
                        StringDecoder.decode("", ""),
                        key.toByteArray(Charsets.UTF_8)
                    )!!,
                    Charsets.UTF_8
                )
            }
        } catch (e: Exception) {
            // As in encrypt, failure returns the input, so callers cannot distinguish it from
            // success.
            e.printStackTrace()
            data
        }
    }
}
