/*
 * Utility helpers for Base64 text, repeating-key XOR of byte arrays, and conversion between Kotlin
 * collections, org.json values and Android Bundles. The two XOR functions and the JSON readers and
 * writers work in pairs: one reverses the other, and each converter recurses into nested maps and
 * lists. Null entries, JSON nulls and empty keys are dropped rather than stored.
 */
package io.bidmachine.analytics.internal.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Base64

import java.io.Closeable
import java.io.Flushable

import org.json.JSONArray
import org.json.JSONObject

internal object JsonUtils {

    /**
     * NO_WRAP matches base64Encode, so encoded text round-trips. Invalid Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    fun base64Decode(base64: String): String = String(Base64.decode(base64, Base64.NO_WRAP), Charsets.UTF_8)

    /** Hidden-string decoder of the parser's keys: it returns its input unchanged (decodes nothing). */
    fun decode(text: String): String = text

    fun base64Encode(text: String): String = Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    /**
     * Any exception from close is caught and returned inside the Result, never rethrown.
     */
    fun closeSafely(closeable: Closeable) = runCatching { closeable.close() }

    fun flushSafely(flushable: Flushable) = runCatching { flushable.flush() }

    /**
     * XOR is its own inverse, so this does exactly what xorWithKeyText does, and applying either
     * twice with the same key gives back the original bytes.
     */
    fun ByteArray.revertXorWithKeyText(key: String): ByteArray = xorWithKey(key.toByteArray(Charsets.UTF_8))

    fun ByteArray.xorWithKeyText(key: String): ByteArray = xorWithKey(key.toByteArray(Charsets.UTF_8))

    // The key is repeated cyclically over the whole input
    private fun ByteArray.xorWithKey(key: ByteArray): ByteArray {
        val out = ByteArray(size)
        // For a 5-byte input and a 2-byte key, bytes 0 to 4 use key bytes 0,1,0,1,0.
        for (i in indices) { out[i] = (this[i].toInt() xor key[i % key.size].toInt()).toByte() }

        return out
    }

    // Trims whitespace from the part before the first '=', the rest is kept as is
    fun trimKeyPart(raw: String): String {
        if(raw.isEmpty()){
            return raw
        }
        // For example, " a = b " has '=' at index 3, so it becomes "a" plus "= b ", giving "a= b
        // ".
        val eq = raw.indexOf("=")
        return if(eq == -1) {
            raw.trim()
        }else{
            raw.substring(0, eq)
                .trim() + raw.substring(eq)
        }
    }

    /**
     * Trimming runs first, so stray spaces around the part before '=' don't reach the decoder.
     */
    fun decodeTrimmed( raw: String): String = base64Decode(trimKeyPart(raw))

    fun Context.isDebuggable(): Boolean = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /**
     * Nested lists and maps are converted recursively, and any other value is passed to
     * JSONArray.put as it is.
     */
    fun List<Any>.toJsonArray(): JSONArray =
        JSONArray().apply {
            forEach { value ->
                put(when (value) {
                        is List<*> -> (value as List<Any>).toJsonArray()
                        is Map<*, *> -> value.toJsonObject()
                        else -> value
                    })
            }
        }

    fun Map<*, *>.toJsonObject(): JSONObject =
        JSONObject().apply { forEach { (k, v) ->
                runCatching {
                    val key = k.toString()
                    val value = when (v) {
                        null -> null
                        is List<*> -> (v as List<Any>).toJsonArray()
                        is Map<*, *> -> v.toJsonObject()
                        else -> v
                    }
                    if (key.isNotEmpty() && value != null) {
                        put(key, value)
                    }
                }}
        }

    /**
     * Entries are kept in the order keys() yields them, and keys holding JSONObject.NULL are left
     * out.
     */
    fun JSONObject.toMap(): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        for (key in keys().asSequence()) {
            fromJsonValue(get(key))?.let { map[key] = it }
        }
        return map
    }

    /**
     * JSONObject.NULL elements are dropped, so later elements move to lower indices than they had
     * in the array.
     */
    fun JSONArray.toList(): List<Any> =
        (0 until length())
            .mapNotNull { i -> fromJsonValue(get(i)) }

    private fun fromJsonValue(value: Any?): Any? =
        when (value) {
            JSONObject.NULL -> null
            is JSONObject -> value.toMap()
            is JSONArray -> value.toList()
            else -> value
        }

    /**
     * Byte and Short are widened to Int, nested Bundles become nested maps, and any other object
     * is stored as its toString(). Keys with null values are omitted.
     */
    fun Bundle.toMap(): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        for (key in keySet()) {
            val raw = get(key)
            val value: Any? = when (raw) {
                is Boolean -> raw
                is Byte -> raw.toInt()
                is Short -> raw.toInt()
                is Int, is Long, is Float, is Double, is Char -> raw
                is String -> raw
                is Bundle -> raw.toMap()
                is CharSequence -> raw.toString()
                else -> raw?.toString()
            }
            value?.let { map[key] = it }
        }
        return map
    }

    /**
     * Gives "java.io.IOException: boom" when there is a message, or only the class name when the
     * message is null.
     */
    fun Throwable.describe(): String = message?.let { "${javaClass.name}: $it" } ?: javaClass.name

}
