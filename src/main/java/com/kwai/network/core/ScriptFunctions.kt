package com.kwai.network.core

import com.kwai.network.library.datamonitor.bean.CheckPointRuleMap
import org.json.JSONArray
import org.json.JSONObject

/** The script functions of one data check; their shared state is the holder. */
class ScriptFunctions(@JvmField val holder: BizDataHolder)

/**
 * The data a condition script checks: the verify callback, the shared rules, and where the parsed
 * entries are collected.
 */
class BizDataHolder(
    @JvmField val bizData: ((String, JSONObject?, JSONObject) -> Unit)?,
    @JvmField val mCommonRules: HashMap<String, CheckPointRuleMap>?
) {
    @JvmField
    val resultHolder: MutableList<JSONObject> = ArrayList()

    /** The rule params as JSON (object or array); null when they are not JSON and lenient is set. */
    fun parseParams(params: String, lenient: Boolean): Any? = try {
        if (params.trim().startsWith("[")) JSONArray(params) else JSONObject(params)
    } catch (e: Exception) {
        if (!lenient) throw e
        null
    }

    /** Params that could not be read are skipped. */
    fun shouldSkip(params: Any?): Boolean = params == null
}
