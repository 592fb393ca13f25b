/*
 * Sends a JSON body as UTF-8 bytes. The bytes are gzip-compressed, then encrypted with
 * AesGcmCipher, then POSTed through HttpRequestUtils.
 */
package com.dorrezo.space.code

import com.dorrezo.space.model.HttpResponse
import com.dorrezo.space.utils.Constants
import org.json.JSONObject

object EncryptedRequestUtils {

    fun encryptedPost(url: String, header: Map<String, String>, body: JSONObject): HttpResponse {
        val bodyStr = body.toString()
        val rawBytes = bodyStr.toByteArray(Constants.UTF_8)
        val compressedBytes = GzipUtils.compress(rawBytes)
        val encryptedBytes = AesGcmCipher.encrypt(compressedBytes)
        return HttpRequestUtils.postRequest(url, header, encryptedBytes)
    }
}
