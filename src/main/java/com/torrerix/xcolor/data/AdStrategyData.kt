/*
 * Holds a Gson model for an ad strategy config. ConfigDataDeserializer builds a ConfigData from a
 * JSON object: it reads two string maps and a TimeConfig under keys resolved through
 * StringResolver. It then parses every top-level key outside a fixed known set as an ad type whose
 * value is an AdCmpConfig, storing each one in ConfigData's transient map. Each AdCmpConfig holds
 * optional bidding and waterfall AdSourceConfig lists of CmpAdInfo, which callers filter through
 * getValidAdList.
 */
package com.torrerix.xcolor.data

import strings.StringResolver
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

data class AdStrategyData(
    val ad_mapping: ConfigData? = null
) {
    /**
     * timeout 定制
     */
    data class TimeConfig(
        val bidding_timeout: Long = 5000,
        val waterfall_timeout: Long = 5000
    )

    /**
     * 自定义反序列化器，处理键值对的反序列化
     */
    class ConfigDataDeserializer : JsonDeserializer<ConfigData> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ConfigData {
            // A null element yields an empty ConfigData, while a non-object element makes
            // asJsonObject throw.
            return json?.asJsonObject?.let { jsonObject ->
                // 反序列化 appid、appkey 和 strategy 字段
                val appid = jsonObject.get(StringResolver.resolve("", ""))?.let {
                    // When the key is absent or context is null, the field stays null instead of
                    // failing.
                    context?.deserialize<HashMap<String, String>>(
                        it,
                        object : TypeToken<HashMap<String, String>>() {}.type
                    )
                }
                val appkey = jsonObject.get(StringResolver.resolve("", ""))?.let {
                    context?.deserialize<HashMap<String, String>>(
                        it,
                        object : TypeToken<HashMap<String, String>>() {}.type
                    )
                }
                val strategy = jsonObject.get(StringResolver.resolve("", ""))?.let {
                    context?.deserialize<TimeConfig>(
                        it,
                        TimeConfig::class.java
                    )
                }

                // The instance is created before the loop so that setAdConfig can fill its map,
                // which Gson itself never populates because it is transient.
                val configData = ConfigData(appid, appkey, strategy)

                // 定义已知的字段集合，避免对这些字段进行反序列化
                val knownFields = setOf(
                    StringResolver.resolve("", ""),
                    StringResolver.resolve("", "")
                )

                // 否则，将未知类型的广告映射反序列化为 AdCmpConfig
                jsonObject.entrySet().forEach { (key, value) ->
                    if (key !in knownFields) {
                        // Each entry is parsed in its own try, so one malformed ad type is logged
                        // and skipped while the remaining entries still load.
                        try {
                            context?.deserialize<AdCmpConfig>(value, AdCmpConfig::class.java)
                                ?.let { configData.setAdConfig(key, it) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                configData
            } ?: ConfigData()
        }
    }

    /**
     * 单个广告代码配置
     */
    data class CmpAdInfo(
        var id: String = "",
        var placementId: String = "",
        val ad_source: String = "",
        val ecpm: Int? = null
    )

    /**
     * 广告配置 - bidding和waterfall配置
     */
    data class AdCmpConfig(
        val bidding: AdSourceConfig? = null,
        val waterfall: AdSourceConfig? = null
    )

    /**
     * 广告配置
     */
    data class AdSourceConfig (
        val ad_id: ArrayList<CmpAdInfo>? = null
    ) {
        /**
         * 获取有效的广告列表 - 过滤掉空的id和ad_source
         */
        fun getValidAdList(): List<CmpAdInfo> {
            // A null ad_id gives an empty list; for example [{id="a", ad_source=""}, {id="b",
            // ad_source="x"}] keeps only b, and placementId is not checked.
            return ad_id?.toList()?.filter { info -> 
                info.id.isNotEmpty() && info.ad_source.isNotEmpty() 
            } ?: emptyList()
        }
    }

    /**
     * mapping 内容 - bean
     */
    @JsonAdapter(ConfigDataDeserializer::class)
    data class ConfigData(
        val appid: HashMap<String, String>? = null,
        val appkey: HashMap<String, String>? = null,
        val strategy: TimeConfig? = null
    ) {
        // 用HashMap存储所有配置，transient注解标记为不参与序列化/反序列化
        @Transient
        private val adConfigs: HashMap<String, AdCmpConfig> = HashMap()
        
        /**
         * 获取指定广告类型的配置
         */
        fun getAdConfig(adType: String): AdCmpConfig? = adConfigs[adType]
        
        /**
         * 获取所有广告配置
         */
        fun getAllAdConfigs(): Map<String, AdCmpConfig> = adConfigs.toMap()
        
        /**
         * 检查是否包含指定广告配置
         */
        fun hasAdConfig(adType: String): Boolean = adConfigs.containsKey(adType)
        
        /**
         * 设置广告配置（模块内可访问）
         */
        internal fun setAdConfig(adType: String, config: AdCmpConfig) {
            // Setting the same ad type again replaces the earlier config.
            adConfigs[adType] = config
        }
    }
}
