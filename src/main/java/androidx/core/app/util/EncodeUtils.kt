package androidx.core.app.util

import java.security.MessageDigest

/** Signs and encodes the analytics request headers and device ids. */
object EncodeUtils {
    private fun md5Hex(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

    /** MD5 over the fields as key=value pairs sorted by key, joined with '&'. */
    fun generateSign(json: org.json.JSONObject): String =
        md5Hex(json.keys().asSequence().sorted().joinToString("&") { "$it=${json.opt(it)}" })

    /** The header object, encrypted like the request bodies. */
    fun aEn4(text: String): String? = AESUtils.encrypt(text)

    /** A device id as sent to the backend: its MD5. */
    fun androidSin(id: String): String = md5Hex(id)
}
