package com.dorrezo.space.code

import java.net.URLDecoder

/**
 * Reads and edits URL query strings: parseQuery decodes a query into a map, and appendQueryParam
 * sets or adds one encoded parameter, rebuilding the URI through withRawQuery.
 */
object UrlParams {
    /**
     * Each '&' pair is split at its first '=' and both sides are UTF-8 decoded; a later duplicate
     * key overwrites an earlier one. Example: 'a=1&b=x%20y&c' gives {a=1, b=x y}.
     */
    fun parseQuery(query: String): HashMap<String, String?> {
        val pairs = query.split("&")
        val map = HashMap<String, String?>()

        for (pair in pairs) {
            var param = pair
            val idx = param.indexOf('=')
            var value: String? = null
            if (idx != -1) {
                value = param.substring(idx + 1)
                param = param.substring(0, idx)
            }

            try {
                // a pair without a value fails the cast and is left out
                map[URLDecoder.decode(param, "UTF-8")] =
                    (if (value == null) null else URLDecoder.decode(value, "UTF-8")) as String
            } catch (ignored: Exception) {
            }
        }

        return map
    }

    /**
     * Any failure, including a null paramValue that makes encoding throw, returns urlString
     * unchanged.
     */
    fun appendQueryParam(urlString: String, paramName: String, paramValue: String?): String {
        return try {
            var uri = java.net.URI(urlString.toString())
            val query = uri.rawQuery
            val newUri: java.net.URI
            val encodedParamValue = java.net.URLEncoder.encode(paramValue, "UTF-8")
            if (android.text.TextUtils.isEmpty(query)) {
                newUri = withRawQuery(uri, paramName + "=" + encodedParamValue)
                newUri.toString()
            } else {
                // 使用正则表达式查找参数
                val pattern =
                    java.util.regex.Pattern.compile("(\\b$paramName=)([^&]*)")
                // Finds the first 'paramName=' at a word boundary. Example: query 'a=1&b=2' with b
                // set to 3 gives 'a=1&b=3'; without b, '&b=3' is appended.
                val matcher = pattern.matcher(query)
                if (matcher.find()) {
                    // 替换已存在的参数值
                    val replacement =
                        (matcher.group(1) ?: "") + encodedParamValue
                    val newQuery = matcher.replaceFirst(replacement)
                    newUri = withRawQuery(uri, newQuery)
                } else {
                    // 添加新参数
                    newUri = withRawQuery(
                        uri,
                        java.lang.String.join(
                            "&",
                            query,
                            "$paramName=$encodedParamValue"
                        )
                    )
                }
                newUri.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            urlString // 如果出现异常，返回原始URL
        }
    }

    /**
     * Joins the raw parts and reparses the string, so existing percent-escapes stay as they are
     * instead of being quoted again; the fragment follows the new query.
     */
    private fun withRawQuery(uri: java.net.URI, rawQuery: String): java.net.URI {
        val sb = StringBuilder()
        if (uri.scheme != null) sb.append(uri.scheme).append(':')
        if (uri.rawAuthority != null) sb.append("//").append(uri.rawAuthority)
        sb.append(uri.rawPath ?: "")
        sb.append('?').append(rawQuery)
        if (uri.rawFragment != null) sb.append('#').append(uri.rawFragment)
        return java.net.URI(sb.toString())
    }

}
