/*
 * Script built-in that runs a condition rule, with arg1 as the rule id and arg0 as its parameter
 * string; a non-string argument counts as empty. It returns 1 when the holder says the parsed
 * params should be skipped, and 0 otherwise.
 */
package com.kwai.network.core

/**
 * 条件脚本
 * 脚本类API
 */
internal class ConditionScriptRule(
    name: String,
    argCount: Int,
    private val owner: ScriptFunctions
) : BuiltinFunction(name, argCount) {
    override fun apply(ecx: EvalContext?, arg0: Any?, arg1: Any?): Any {
        val ruleId = arg1 as? String ?: ""//规则ID
        val ruleParams0 = arg0 as? String ?: ""//规则参数
        val bizDataHolder = owner.holder
        //规则参数转化为规则参数Bean
        val ruleParams = bizDataHolder.parseParams(ruleParams0, true)//规则参数
        if (bizDataHolder.shouldSkip(ruleParams)) {
            return 1
        }
        //规则参数Bean(json) -> sliceRefs
        val sliceRefs = bizDataHolder.mCommonRules?.get(ruleId)
        // A rule id that is missing from mCommonRules parses nothing, but the call still returns
        // 0.
        if (sliceRefs != null) {
            AdLogger2.d("ConditionScript", "start parseData")
            val dataEntries = ConditionDataParser(
                bizDataHolder.bizData,
                bizDataHolder.mCommonRules
            ).parseDataEntries(ruleParams, sliceRefs)
            AppContextHolder.append(bizDataHolder.resultHolder, dataEntries)
            AdLogger2.d("ConditionScript", "end parseData")
        }
        return 0
    }
}
