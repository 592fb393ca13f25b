/*
 * Bundles a switch flag, an increase id and a source; all three are required and non-null.
 */
package com.fd.fdframework.data

data class AdIncrease(
    val switch: Boolean, //是否开启
    val increase_id: String,//加价玩法
    val increase_source: String      //广告来源
)
