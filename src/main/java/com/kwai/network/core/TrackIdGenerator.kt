/*
 * Builds track IDs for ad requests by joining the app ID, media ID, a random UUID and a suffix
 * with '#', then Base64-encoding the UTF-8 bytes.
 */
package com.kwai.network.core

import android.os.SystemClock
import android.util.Base64
import java.util.UUID

object TrackIdGenerator {

    /**
     * 为广告请求生成唯一的跟踪ID
     *
     * 跟踪ID由以下部分组成：
     * 1. 应用程序ID - 标识应用
     * 2. 广告位ID - 标识广告位置
     * 3. UUID - 确保唯一性
     * 4. 后缀
     *
     * @param mediaId 广告位ID或媒体ID，用于唯一标识广告位
     * @return 生成的唯一跟踪ID，以Base64编码格式返回
     */
    fun generateTrackId(mediaId: String?): String {
        // 构建全局唯一的跟踪ID
        val uniqueTrackId = "" +
                (sdkConfig?.appId ?: "") + "#" +
                (mediaId ?: "") + "#" +
                UUID.randomUUID().toString() + "#" +
                TrackIdSuffix.get()

        // With null app and media IDs the input is "##<uuid>#<suffix>". The URL-safe output uses
        // '-' and '_' and has no '=' padding or line breaks. If encoding throws, milliseconds
        // since boot serve as the ID.
        try {
            // 使用UTF-8编码将跟踪ID转换为字节数组
            val bytes = uniqueTrackId.toByteArray(Charsets.UTF_8)
            // 将字节数组转换为URL安全、不带换行符和填充的Base64字符串
            return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            // 如果生成失败，返回系统启动时间作为备用ID
            return SystemClock.elapsedRealtime().toString()
        }
    }
}
