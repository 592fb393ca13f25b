/*
 * Resolves which API and whitelist host lists the network layer uses for the device's country.
 * readIdcConfig parses the stored domain config and reduces it to a key-to-item map through
 * getCurrentCountryConfig. It then fills any missing "api" or "white" entries from built-in
 * defaults. toHostConfigMap applies the same reduction to a config the caller already has.
 * readCurrentUsingHost separately loads the stored map of hosts currently in use.
 */
package com.kwai.network.core

import android.text.TextUtils
import com.kwai.network.framework.adCommon.model.config.AllianceColdConfig.CdnConfigItem
import com.kwai.network.framework.adCommon.model.config.AllianceColdConfig.CdnDomainsConfig
import com.kwai.network.framework.adRequest.info.DeviceInfo
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object NetIdcStore {
    private const val TAG = "NetIdcStore"
    /**
     * These defaults are copied into fresh lists whenever the stored config lacks them.
     */
    private val cdnHosts = listOf("https://cdn.example/hosts.json")

    private val apiHosts = listOf("host-one.example", "host-two.example", "host-three.example")

    /**
     * A parse failure is logged and keeps whatever was filled in before it, because configs is
     * attached to the config before its items are added.
     */
    fun readIdcConfig() = CdnDomainsConfig().also {
        try {
            val json = PreferenceHelper.getString(
                "alliance_sp_config",
                "key_alliance_sp_cdn_domains_config",
                "{}"
            )
            val configJson = JSONObject(json)
            it.version = configJson.optInt("version")
            val cdnConfigs = ArrayList<CdnConfigItem?>()
            it.configs = cdnConfigs
            val jsonArray = configJson.optJSONArray("configs")
            if (jsonArray != null) {
                for (index in 0 until jsonArray.length()) {
                    val item = CdnConfigItem()
                    item.parseJson(jsonArray.optJSONObject(index))
                    cdnConfigs.add(item)
                }
            }
        } catch (t: Exception) {
            AdLogger2.error(TAG, "readIDCConfig error", t)
        }
    }.getCurrentCountryConfig().also {
        AdLogger2.debug(TAG, "readIDCConfig = $it")
        AdLogger2.info(
            TAG,
            "checkAndUpdateCdnDomainsConfig: API hosts:${it["api"]?.hosts} cdn:${it["api"]?.cdnHosts}"
        )

        // With no country or GLOBAL match, an empty GLOBAL item is created so that the two checks
        // below can fill it with the default hosts.
        if (it["api"] == null) {
            it["api"] =
                CdnConfigItem().apply { countries = arrayListOf("GLOBAL") }
        }
        if (it["api"]?.hosts.isNullOrEmpty()) {
            AdLogger2.info(TAG, "checkAndUpdateCdnDomainsConfig: API hosts using default config")
            it["api"]?.hosts = ArrayList(apiHosts)
        }
        if (it["api"]?.cdnHosts.isNullOrEmpty()) {
            AdLogger2.info(TAG, "checkAndUpdateCdnDomainsConfig: API cdn using default config")
            it["api"]?.cdnHosts = ArrayList(cdnHosts)
        }
        // Only the "api" key is set above, so "white" takes this default item.
        if (it["white"]?.hosts.isNullOrEmpty()) {
            AdLogger2.info(
                TAG,
                "checkAndUpdateCdnDomainsConfig: WHITE_HOST hosts using default config"
            )
            it["white"] = CdnConfigItem().apply {
                countries = arrayListOf("GLOBAL")
                hosts = arrayListOf("whitelist.example")
                cdnHosts = arrayListOf("https://cdn.example/hosts.json")
            }
        }
    }

    fun toHostConfigMap(config: CdnDomainsConfig?): MutableMap<String, CdnConfigItem> = config.getCurrentCountryConfig()

    private fun CdnDomainsConfig?.getCurrentCountryConfig(): MutableMap<String, CdnConfigItem> {
        // A missing country code falls back to "GLOBAL", so an item that lists "GLOBAL" and has
        // hosts then matches directly.
        val countryCode =
            DeviceInfo.create().geoInfo?.countryCode?.uppercase(Locale.getDefault()) ?: "GLOBAL"
        var globalItem: CdnConfigItem? = null
        val map: MutableMap<String, CdnConfigItem> = ConcurrentHashMap()
        // Example: country "BR" with items A{countries [BR], hosts [h]} and B{countries [GLOBAL]}
        // gives {"api": A}; if A had no hosts, B would be used instead. A later matching item
        // overwrites an earlier one, and globalItem keeps the last GLOBAL item.
        this?.configs?.forEach {
            if (it?.countries?.contains(countryCode) == true &&
                !it.hosts.isNullOrEmpty()
            ) {
                map["api"] = it
                AdLogger2.info(TAG, "getCurrentCountryConfig use $countryCode")
            }
            if (it.countries?.contains("GLOBAL") == true) {
                globalItem = it
            }
        }
        // fall back to the GLOBAL entry when no country-specific config matched
        if (map.isEmpty() && globalItem != null) {
            globalItem?.let {
                map["api"] = it
            }
            AdLogger2.info(TAG, "getCurrentCountryConfig use Global")
        }
        // The map holds at most the "api" key.
        return map
    }

    /**
     * Loads the stored map of hosts in use; any failure is logged or swallowed and yields the
     * pairs parsed so far, possibly none.
     */
    fun readCurrentUsingHost(): Map<String, String> = ConcurrentHashMap<String, String>(HashMap<String, String>().apply {
        try {
            val json = PreferenceHelper.getString(
                "alliance_sp_config",
                "net_idc_key_current_using",
                ""
            )
            try {
                JSONObject(json).let {
                    val keys = it.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val value = it.optString(key, "")
                        // Values that are empty or the text "null" become "", so
                        // {"api":"null","cdn":"h"} gives {"api":"","cdn":"h"}.
                        this[key] =
                            if (TextUtils.isEmpty(value) || TextUtils.equals("null", value)) "" else value
                    }
                }
            } catch (t: JSONException) {
                // malformed JSON keeps whatever was read so far
            }
        } catch (t: Exception) {
            AdLogger2.error(TAG, "readCurrentUsingHost error", t)
        }
    })
        .also { AdLogger2.debug(TAG, "readCurrentUsingHost = $it") }
}
