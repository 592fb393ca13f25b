/*
 * Loads a native library the first time the object is used and exposes a native init hook. It also
 * provides a Kotlin helper that MD5-hashes a string and returns a shortened lowercase hex form.
 */
package com.torrerix.encrypt

import android.content.Context
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object EncryptSdk {
    init {
        System.loadLibrary("jlEncrypt")
    }

    external fun initK(context: Context)

    @JvmStatic
    @Throws(NoSuchAlgorithmException::class)
    fun encrypt16BitMd5(data: String): String {
        // Blank input, including an empty string, is returned unchanged and is not hashed.
        if (data.isBlank()) return data
        val md5: MessageDigest
        var res: String
        md5 = MessageDigest.getInstance("MD5")
        md5.update(data.toByteArray())
        val b = md5.digest()
        val c = charArrayOf(
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9',
            'a',
            'b',
            'c',
            'd',
            'e',
            'f'
        )
        val j = b.size
        val buf = CharArray(j * 2)
        var k = 0
        for (byte0 in b) {
            val i = byte0.toInt()
            // Each byte becomes two hex digits, high nibble first. Masking with 0xf after ushr
            // keeps the index between 0 and 15 even for negative, sign-extended bytes.
            buf[k++] = c[i ushr 4 and 0xf]
            buf[k++] = c[i and 0xf]
        }
        res = String(buf)
        // middle 16 hex digits of the 32-digit MD5
        res = res.substring(8, 24)
        return res.lowercase(Locale.getDefault())
    }
}
