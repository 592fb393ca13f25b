/*
 * Evaluates monitoring rules against arbitrary data and collects the rules that matched into one
 * JSONObject. parseDataEntries is the entry point: a collection is handled item by item and the
 * per-item results are keyed by position through mergeJsonList, while anything else goes straight
 * to verifyData. verifyData runs each rule of a CheckPointRuleMap through ScriptRunner, subject to
 * random sampling and a version range, and hands each non-silent match to verifyCallback along
 * with the parent context.
 */
package com.kwai.network.core

import com.kwai.network.library.datamonitor.bean.CheckPointRuleMap
import org.json.JSONObject

class ConditionDataParser(
    val verifyCallback: ((checkPointType: String, jsonObject: JSONObject?, data: JSONObject) -> Unit)?,
    val ruleMap: HashMap<String, CheckPointRuleMap>?
) {
    fun parseDataEntries(
        data: Any?,
        checkPointRuleMap: CheckPointRuleMap,
        parent: JSONObject? = null
    ): JSONObject {
        // Null data yields an empty object rather than null, so callers can merge the result
        // without a check.
        if (data == null) return JSONObject()
        return if (data is Collection<*>) {
            data.map { item ->
                AdLogger2.debug("ConditionDataParser", "start parseDataObject data:$item")
                verifyData(item, checkPointRuleMap, parent).apply {
                    AdLogger2.debug("ConditionDataParser", "end parseDataObject data:$item")
                }
            }.let { results ->
                mergeJsonList(results)
            }
        } else {
            verifyData(data, checkPointRuleMap, parent)
        }
    }

    fun verifyData(data: Any?, checkPointRuleMap: CheckPointRuleMap, parent: JSONObject?): JSONObject {
        return JSONObject().apply {
            data ?: return this
            val result = mutableListOf<JSONObject?>()
            // Each rule adds exactly one entry to result, null when it was skipped, not sampled or
            // did not match; the merge loop below skips the nulls.
            checkPointRuleMap.rules?.forEach { currentElement ->
                val dataPath = checkPointRuleMap.dataPath
                var resultObject: JSONObject? = null
                // The dataPath script is run again for every rule; its JSON, minus the script key,
                // is combined with the caller's parent through AppContextHolder.mergeJson and
                // becomes the context passed to verifyCallback.
                val parentObject = if (dataPath.isNotEmpty()) { // 如果有包路径，需要执行包路径
                    ScriptRunner(data, null, null).execute(dataPath).json.apply {
                        remove("script")
                        AppContextHolder.mergeJson(this, parent)
                    }
                } else {
                    parent
                }
                val k = currentElement.key
                val reportCheckDataRule = currentElement.value
                AdLogger2.debug("ConditionDataParser", "start verify:$data, script:${reportCheckDataRule.script}")

                // A rule whose hitRate is below the drawn value is not evaluated and leaves null
                // in result.
                if (DataMonitorRandom.random.nextFloat() <= reportCheckDataRule.hitRate) {// 采样命中
                    // return@run leaves only this block, so a rule outside the version range still
                    // reaches result.add with a null entry.
                    run {
                        reportCheckDataRule.versionRule?.let {
                            if (compareVersion("", it.minVersion) < 0) {
                                AdLogger2.debug("ConditionDataParser", "$k not in version control")
                                return@run
                            } else if (compareVersion(it.maxVersion, "") < 0) {
                                AdLogger2.debug("ConditionDataParser", "$k not in version control")
                                return@run
                            }
                        }

                        val startTime = System.currentTimeMillis()
                        val resultItem = ScriptRunner(
                            data,
                            this@ConditionDataParser.ruleMap,
                            verifyCallback
                        ).execute(reportCheckDataRule.script)
                        // A JsonPayload result counts as a mismatch; any other result type is a
                        // match, unless the rule is silent, in which case it is neither recorded
                        // nor passed to the callback.
                        if (resultItem !is JsonModel.JsonPayload && !reportCheckDataRule.isSilent) {
                            val matchResult = JSONObject()
                            val matchInfo = JSONObject().apply {
                                // use_time is the script's run time in milliseconds, stored as a
                                // string.
                                put("use_time", (System.currentTimeMillis() - startTime).toString())
                                put("script_value", resultItem.json)
                            }.apply {
                                AdLogger2.debug("ConditionDataParser", "end verify Match:$this")
                                verifyCallback?.invoke(k, parentObject, this)
                            }
                            matchResult.put(k, matchInfo)
                            resultObject = matchResult
                        } else {
                            AdLogger2.debug("ConditionDataParser", "end verify MisMatch")
                        }
                    }
                } else {
                    AdLogger2.debug("ConditionDataParser", "$k not hit data monitor")
                }
                result.add(resultObject)
            }

            AdLogger2.debug("ConditionDataParser", "start mergeResult")
            for (item in result) {
                if (item == null) {
                    continue
                }
                AppContextHolder.mergeJson(this, item)
            }
            AdLogger2.debug("ConditionDataParser", "end mergeResult :$this")
        }
    }

    //返回值 0 表示version1和version2相同，返回1表示version1大于version2，返回-1表示version2大于version1。
    fun compareVersion(version1: String, version2: String): Int {
        // An empty string on either side compares as 1, whichever side it is.
        if (version1.isEmpty() || version2.isEmpty()) {
            return 1
        }
        val v1 = version1.split(".")
        val v2 = version2.split(".")
        // Missing segments count as 0, so "1.2" against "1.2.1" compares 0 with 1 at the third
        // segment and returns -1, while "1.2" against "1.2.0" returns 0.
        var n = maxOf(v1.size, v2.size)
        var diff = 0
        for (i in 0 until n) {
            val v1Part = if (i < v1.size) {
                parseIntOrZero(v1[i])
            } else {
                0
            }
            val v2Part = if (i < v2.size) {
                parseIntOrZero(v2[i])
            } else {
                0
            }
            diff = v1Part.compareTo(v2Part)
            if (diff != 0) {
                break
            }
        }
        return diff
    }

    fun mergeJsonList(list: List<JSONObject?>): JSONObject {
        return JSONObject().apply {
            // Keys keep the original list index, so [A, null, B] yields Object0 and Object2; null
            // and empty objects are left out.
            for ((index, item) in list.withIndex()) {
                item?.let {
                    if (it.length() != 0) {
                        put("Object$index", it)
                    }
                }
            }
        }
    }
}
