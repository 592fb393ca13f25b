/*
 * Groups the ad settings into one serializable value; every field is nullable, and only appopen
 * lacks a default.
 */
package com.fd.fdframework.data

import java.io.Serializable

/**
 * Java serialization succeeds only if each non-null nested value is Serializable too.
 */
data class AdConfigData(
    val urls: List<String>? = arrayListOf(),
    val zddj: AdClickConfig? = null, //广告点击开关
    val configVer: String? = null,
    val ajrevrep: AdjustTrackConfig? = null,
    val adLimitConfig: AdLimitConfigData? = null,  //应用内广告
    val appopen: SplashConfig?, //开屏广告频控
    val h5adurl: List<H5AdInfo>? = null, //广告js链接
    val increase_config:Map<String, AdTypeConfig>? = null,
    val multipleConfig:List<MultipleConfig>? = arrayListOf(),//多套广告配置
    val customBidding: CustomBidding? = null
) : Serializable
