package com.kwai.network.core

import com.kwai.network.library.datamonitor.bean.CheckPointRuleMap
import com.kwai.network.library.datamonitor.bean.DataCheckRuleMap
import org.json.JSONObject
import java.util.Random

/**
 * Runs a rule script of the expression language over data ("$" and "$.a.b" read the data; the
 * shared rules are the variable "__rules__").
 */
class ScriptRunner(
    private val data: Any?,
    private val ruleMap: HashMap<String, CheckPointRuleMap>?,
    private val callback: ((String, JSONObject?, JSONObject) -> Unit)?
) {
    /** JsonRecord when the value is true (the engine's 1), JsonPayload otherwise; both hold script and value. */
    fun execute(script: String): JsonModel {
        val ctx = EvalContext()
        ctx.root = (data as? JsonSerializable)?.toJson() ?: data
        ctx.value = data
        ctx.variables = hashMapOf("__rules__" to ruleMap, "__callback__" to callback)
        val value = RpnExpression.parse(Tokenizer(script, 0, script.length, OperatorRegistry.INSTANCE), null)
            .evaluate(ctx, data)
        val json = JSONObject()
        json.put("script", script)
        json.put("value", if (value is JsonSerializable) value.toJson() else value ?: JSONObject.NULL)
        val hit = when (value) {
            is Int -> value != 0
            is Boolean -> value
            else -> false
        }
        return if (hit) JsonModel.JsonRecord(json) else JsonModel.JsonPayload(json)
    }
}

/** Loads the data monitor's rules from the remote switch (empty rules when unset). */
class RuleMapProvider {
    fun load(): DataCheckRuleMap =
        com.kuaishou.commercial.utility.ioc.ServiceManager.get(SwitchConfig::class.java)
            ?.getObject<DataCheckRuleMap>(SwitchKey.SWITCH_DATA_MONITOR_RULES, DataCheckRuleMap::class.java, null)
            ?: DataCheckRuleMap()

    companion object {
        @JvmStatic
        val instance = RuleMapProvider()
    }
}

object MonitorSampler {
    @JvmField
    val random = Random()
}

object DataMonitorRandom {
    @JvmField
    val random = Random()
}

/** Tells whether media3's video cache can be used here. */
object MediaCacheSupport {
    @JvmStatic
    fun isSupported(): Boolean = try {
        Class.forName("androidx.media3.datasource.cache.SimpleCache")
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}

/** The Neo scripts of the cold config (saved by AllianceSwitchConfigManager). */
interface NeoConfigService : com.kuaishou.commercial.utility.ioc.interfaces.Service {
    fun getNeoDslConfigs(): List<com.kwai.network.framework.adCommon.model.config.NeoDslConfig>?
}

/** Reads the Neo scripts from the saved cold config. */
class StoredNeoConfigService : NeoConfigService {
    override fun getNeoDslConfigs(): List<com.kwai.network.framework.adCommon.model.config.NeoDslConfig>? {
        val json = PreferenceHelper.getString("alliance_sp_config", com.kwai.network.framework.adCommon.model.config.AllianceColdConfig.KEY_SP_CONFIG, "")
        if (json.isNullOrEmpty()) return null
        val config = com.kwai.network.framework.adCommon.model.config.AllianceColdConfig()
        config.parseJson(JSONObject(json))
        return config.neo_dsl_configs
    }
}

object RandomHolder {
    @JvmField
    val random = Random()
}
