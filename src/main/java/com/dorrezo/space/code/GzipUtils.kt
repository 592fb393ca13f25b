/*
 * Compresses and decompresses whole byte arrays in memory with java.util.zip GZIP streams, logging
 * failures instead of throwing them.
 */
package com.dorrezo.space.code

import com.dorrezo.space.log.DevLog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object GzipUtils {
    /**
     * 压缩
     */
    fun compress(bytes: ByteArray): ByteArray {
        // If writing fails, this returns whatever reached the buffer before the failure, not null.
        val out = ByteArrayOutputStream()
        try {
            GZIPOutputStream(out).use { gzip ->
                gzip.write(bytes)
            }
        } catch (e: Exception) {
            DevLog.logW("c2 inGZip failed: ${e.message}")
        }
        return out.toByteArray()
    }


    /**
     * 解压缩
     */
    fun decompress(bytes: ByteArray?): ByteArray? {
        // Null, empty, corrupt or non-GZIP input all return null, so callers cannot tell them
        // apart.
        if (null == bytes || bytes.isEmpty()) {
            return null
        }
        return try {
            ByteArrayInputStream(bytes).use { input ->
                ByteArrayOutputStream().use { out ->
                    GZIPInputStream(input).use { gunzip ->
                        val buffer = ByteArray(1024)
                        var n: Int
                        while (gunzip.read(buffer, 0, buffer.size).also { n = it } != -1) {
                            out.write(buffer, 0, n)
                        }
                        out.toByteArray()
                    }
                }
            }
        } catch (e: Exception) {
            DevLog.logW("c2 unGZip failed: ${e.message}")
            null
        }
    }

    const val NONE: Int = 0
}
