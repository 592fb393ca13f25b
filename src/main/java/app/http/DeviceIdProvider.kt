/*
 * Supplies a device identifier and values derived from it, each memoized in fields of a
 * process-wide singleton. loadStoredId tries three sources in turn (DeviceStorage, an MMKV key,
 * then AnalyticsManager) and keeps the first non-blank result in storedId; getDeviceId and
 * getIdSuffixDigit both read through it. getIdSuffixDigit maps the id's last character to a digit
 * from 0 to 7, resolveAlias caches the first piece of an AliasReader value or the caller's
 * fallback, and getUserAgent returns the WebView default agent uncached.
 */
package app.http

import ads.sdk.AdSdkManager
import alias.AliasReader
import analytics.AnalyticsManager
import app.deviceinfo.DeviceStorage
import android.content.Context
import android.text.TextUtils
import android.webkit.WebSettings
import storage.MmkvStorage

/**
 * 设备 ID 提供者
 * 封装设备ID的获取、解析和缓存逻辑
 */
object DeviceIdProvider {
    
    /**
     * Empty means not yet computed, so an empty computed value is recomputed on every call.
     */
    private var cachedId: String = ""
    /**
     * -1 marks not computed; charToDigit never returns a negative, so every computed digit,
     * including 0, stays cached.
     */
    private var cachedSuffixDigit: Int = -1
    private var cachedAlias: String = ""
    private var storedId: String = ""
    
    /**
     * 按设备ID末位字符的奇偶取值（带缓存）
     */
    fun getDeviceId(context: Context): String {
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId
        }
        
        try {
            val id = loadStoredId(context)
            if (!TextUtils.isEmpty(id)) {
                // Takes at most the last two characters; coerceAtLeast stops a one-character id
                // from giving a negative start, and only the final character is inspected.
                val lastChar = id.substring((id.length - 2).coerceAtLeast(0)).toCharArray()
                // Branches on the parity of the last character's code, e.g. '3' (51) and 'a' (97)
                // are odd, '4' (52) is even.
                if (lastChar[lastChar.size - 1].code % 2 != 0) {
                    "".also { cachedId = it }
                } else {
                    "".also { cachedId = it }
                }
                return cachedId
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
    
    /**
     * 获取 UserAgent
     */
    fun getUserAgent(context: Context): String {
        return WebSettings.getDefaultUserAgent(context)
    }
    
    /**
     * 获取 ID 末位数字
     */
    fun getIdSuffixDigit(context: Context): Int {
        if (cachedSuffixDigit != -1) {
            return cachedSuffixDigit
        }
        
        return try {
            val id = loadStoredId(context)
            if (!TextUtils.isEmpty(id)) {
                // Only a non-empty id's digit is cached; the empty and exception paths return 0
                // without caching, so the next call retries.
                cachedSuffixDigit = charToDigit(id[id.length - 1])
                cachedSuffixDigit
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }
    }
    
    /**
     * 解析前缀（带缓存）
     */
    fun resolveAlias(context: Context, fallback: String): String {
        if (cachedAlias.isNotEmpty()) {
            return cachedAlias
        }
        
        val pxlCode = AliasReader.read(context) ?: ""
        val result = if (pxlCode.isNotEmpty()) {
            // Only element 0 of the split is kept.
            Regex("").split(pxlCode, 0)[0]
        } else {
            fallback
        }
        
        // The fallback is cached as well, so later calls return it even if AliasReader starts
        // yielding a value or another fallback is passed.
        cachedAlias = result
        return result
    }
    
    private var cachedUserAgent: String = ""
    private var cachedRawId: String = ""

    /** 本地加载设备信息 */
    fun loadStoredId(context: Context): String {
        if(storedId.isNotBlank()) {
            return storedId
        }
        storedId = DeviceStorage.getDeviceId()
        if(storedId.isNotBlank()) {
            return storedId
        }
        // Reads MMKV through AdSdkManager.application rather than the given context; a null from
        // getString becomes empty.
        storedId = MmkvStorage.getMmkv(AdSdkManager.application).getString("", "") ?: ""
        if(storedId.isNotBlank()) {
            return storedId
        }
        // Stored even when blank, but the isNotBlank check at entry then reruns all three sources
        // on the next call.
        storedId = AnalyticsManager.getDeviceInfo(context)
        return storedId
    }

    
    /**
     * 字符转数字（0-7）
     */
    private fun charToDigit(value: Char): Int {
        // Letters are case-insensitive and count from 10, then everything is taken mod 8: '9'
        // gives 1, 'k' gives 20 % 8 = 4, 'B' gives 3, and any other character gives 0.
        val digit = when (value) {
            in '0'..'9' -> (value.code - '0'.code) % 8
            in 'a'..'z' -> (value.code - 'a'.code + 10) % 8
            in 'A'..'Z' -> (value.code - 'A'.code + 10) % 8
            else -> 0
        }
        return digit
    }
}
