/*
 * Turns bytes into lowercase hex, two digits per byte; first access of the object loads the
 * "alliance" native library.
 */
package com.kwai.network.core

import java.util.Locale

object HexEncoder {

    init {
        System.loadLibrary("alliance")
    }

    fun toHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            val hex = Integer.toHexString(b.toInt() and 0xFF)
            // Masking gives 0..255: byte 10 gives "a", which is padded to "0a", and byte -1 gives
            // "ff".
            if (hex.length == 1) {
                sb.append('0')
            }
            sb.append(hex.lowercase(Locale.ROOT))
        }
        return sb.toString()
    }


}
