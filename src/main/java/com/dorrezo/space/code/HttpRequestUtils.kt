/*
 * Performs blocking HTTP POSTs and file downloads over HttpURLConnection and packs the status,
 * headers and body into an HttpResponse. postRequest and downloadFile each open a connection
 * through openConnection, set it up, then hand it to readResponse, which reads the body through
 * readResponseBytes. Both disconnect in a finally block however the call ends. postRequest lets
 * connection errors propagate, while downloadFile logs them and returns null.
 */
package com.dorrezo.space.code

import android.os.Build
import android.os.FileUtils
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.model.HttpResponse
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.util.TreeMap

object HttpRequestUtils {

    /**
     * Uses the error stream when getInputStream throws, as HttpURLConnection does for error
     * statuses, and returns an empty array when there is no error stream.
     */
    fun readResponseBytes(conn: HttpURLConnection): ByteArray {
        val len = conn.contentLength
        val input = try {
            conn.inputStream
        } catch (e: IOException) {
            conn.errorStream ?: return ByteArray(0)
        }
        // The buffer starts at the content length, or at 10 KiB when the length is unknown (-1).
        ByteArrayOutputStream(if (len == -1) 10 * 1024 else len).use { baos ->
            val buffer = ByteArray(8192)
            var readLen: Int
            while (input.read(buffer).also { readLen = it } != -1) {
                baos.write(buffer, 0, readLen)
            }
            baos.flush()
            return baos.toByteArray()
        }
    }

    fun readResponse(conn: HttpURLConnection, processResponse: Boolean): HttpResponse {
        val httpResponse = HttpResponse()
        val code = conn.responseCode.also { httpResponse.setCode(it) }
        val headers = conn.headerFields
        // Header names match case-insensitively. A field with several values is joined with "#",
        // so Set-Cookie values "a=1" and "b=2" become "a=1#b=2".
        val headerMap = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
        if (headers != null) {
            for ((key, value) in headers) {
                // HttpURLConnection stores the status line under a null key, so it is skipped
                // here.
                val k = key ?: continue
                if (k.isEmpty() || value == null) continue
                val str = try {
                    when (value.size) {
                        0 -> ""
                        1 -> "${value[0]}"
                        else -> value.joinToString("#")
                    }
                } catch (th: Throwable) {
                    ""
                }
                headerMap[k] = str
            }
        }
        httpResponse.setHeader(headerMap)
        // Only status 200 stores the body as the response; any other code, such as 201 or 302,
        // stores a non-empty body as message text.
        if (processResponse) {
            if (code == 200) {
                httpResponse.setResponse(readResponseBytes(conn))
            } else {
                val response = readResponseBytes(conn)
                if (response.isNotEmpty()) {
                    httpResponse.setMsg(String(response, Charsets.UTF_8))
                }
            }
        }
        return httpResponse
    }

    fun openConnection(url: String): HttpURLConnection {
        // Debug builds use the default proxy selection, while other builds bypass any proxy. The
        // connect timeout is 10 s and the read timeout 30 s.
        val connection = (if (DevLogConfig.isDebugEnabled()) {
            URL(url).openConnection()
        } else {
            URL(url).openConnection(Proxy.NO_PROXY)
        }) as HttpURLConnection
        connection.connectTimeout = 10 * 1000
        connection.readTimeout = 30 * 1000
        return connection
    }

    fun postRequest(url: String?, header: Map<String, String>?, body: ByteArray?): HttpResponse {
        // Redirects are not followed, so a 3xx comes back as its own code.
        if (url.isNullOrEmpty()) throw IllegalArgumentException("url is empty")
        var conn: HttpURLConnection? = null
        return try {
            conn = openConnection(url)
            conn.requestMethod = "POST"
            conn.useCaches = false
            conn.doInput = true
            conn.instanceFollowRedirects = false
            setRequestHeaders(conn, header)
            // Headers must already be set here, because opening the output stream connects, and
            // after that they can no longer change.
            if (body != null) {
                conn.doOutput = true
                conn.outputStream.use { it.write(body) }
            }
            readResponse(conn, true)
        } finally {
            try {
                conn?.disconnect()
            } catch (e: Exception) {
            }
        }
    }

    fun downloadFile(url: String, file: File?): HttpResponse? {
        if (url.isEmpty() || file == null) return null
        var conn: HttpURLConnection? = null
        var inputStream: InputStream? = null
        return try {
            conn = openConnection(url)
            // Unlike postRequest, this follows redirects. An empty URL, a null file, a non-200
            // status or any exception yields null.
            conn.instanceFollowRedirects = true
            conn.requestMethod = "GET"
            if (conn.responseCode == 200) {
                val input = conn.inputStream
                inputStream = input
                FileOutputStream(file).use { output ->
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        val buffer = ByteArray(8192)
                        var read: Int
                        while (input.read(buffer).also { read = it } != -1) {
                            output.write(buffer, 0, read)
                        }
                        output.flush()
                    } else {
                        FileUtils.copy(input, output)
                    }
                }
                // The body has already been written to the file, so only the code and headers are
                // read.
                readResponse(conn, false)
            } else {
                null
            }
        } catch (e: Exception) {
            DevLog.logW("BaseRequestUtils download file url $url, error :", e)
            null
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
            }
            try {
                conn?.disconnect()
            } catch (e: Exception) {
            }
        }
    }

    fun setRequestHeaders(connection: HttpURLConnection, header: Map<String, String>?) {
        // addRequestProperty appends rather than replaces, so a repeated name keeps both values; a
        // null map adds nothing.
        header?.forEach { (k, v) ->
            connection.addRequestProperty(k, v)
        }
    }
}
