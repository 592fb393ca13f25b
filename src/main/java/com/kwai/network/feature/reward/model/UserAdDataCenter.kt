/*
 * Keeps a process-wide record of ad clicks. recordClick gives each ClickInfo the next clickIndex,
 * stamps its time relative to the last onFirstFrameStarted call, and stores it in clickInfoLruMap
 * under that index. updateLastClickInfo then fills in the view name and parameters of the entry
 * under the current clickIndex, so it must follow the matching recordClick. Readers get the stored
 * clicks back as a list, either all of them or only those with a view name.
 */
package com.kwai.network.feature.reward.model

import androidx.annotation.Keep
import com.kwai.network.core.AdLogger2
import com.kwai.network.core.mapToJson
import com.kwai.network.core.ClickInfoRegistration
import com.kwai.network.core.ClickDurationAccessor
import com.kwai.network.core.ClickPositionRatioAccessor
import com.kwai.network.core.ClickTimeAccessor
import com.kwai.network.core.ExtInfoAccessor
import com.kwai.network.core.LruMap
import com.kwai.network.core.ObjectFieldRegistry
import com.kwai.network.core.PressureAccessor
import com.kwai.network.core.SizeAccessor
import com.kwai.network.core.ViewNameAccessor

object UserAdDataCenter {

  @JvmField
  var clickInfoLruMap = LruMap<Int, ClickInfo>(12L)
  @JvmField
  var clickIndex = 0
  @JvmField
  var firstFrameTime = 0L
  @JvmField
  var screenSize: IntArray? = null

  // Registers the ClickInfo fields with the field registry only once
  init {
    if (!ClickInfoRegistration.registered) {
      ClickInfoRegistration.registered = true
      ObjectFieldRegistry.register(ClickInfo::class.java, "clickTime", ClickTimeAccessor.INSTANCE)
      ObjectFieldRegistry.register(ClickInfo::class.java, "viewName", ViewNameAccessor.INSTANCE)
      ObjectFieldRegistry.register(ClickInfo::class.java, "clickPositionRatio", ClickPositionRatioAccessor.INSTANCE)
      ObjectFieldRegistry.register(ClickInfo::class.java, "clickDurationMS", ClickDurationAccessor.INSTANCE)
      ObjectFieldRegistry.register(ClickInfo::class.java, "pressure", PressureAccessor.INSTANCE)
      ObjectFieldRegistry.register(ClickInfo::class.java, "size", SizeAccessor.INSTANCE)
      ObjectFieldRegistry.register(ClickInfo::class.java, "extInfo", ExtInfoAccessor.INSTANCE)
    }
  }

  @JvmStatic
  fun getClickInfoList(): List<ClickInfo> {
    return clickInfoLruMap.values.toList()
  }
  @JvmStatic
  fun updateLastClickInfo(params: Map<String, String>) {
    val viewName = params["element"]
    AdLogger2.log("UserAdDataCenter", "updateLastClickInfo: " + viewName + "+" + params)
    // Looks up the latest recorded click. If no entry exists under clickIndex, the safe calls skip
    // both updates.
    val clickInfo = clickInfoLruMap.get(clickIndex)
    clickInfo?.viewName = viewName
    clickInfo?.extInfo = mapToJson(params).toString()
  }
  @JvmStatic
  fun recordClick(clickInfo: ClickInfo) {
    // Raised before the put, so the first click gets key 1. Example: firstFrameTime 1000 and a
    // current time of 3500 give a clickTime of 2500.
    clickIndex++
    clickInfo.clickTime = System.currentTimeMillis() - firstFrameTime
    clickInfoLruMap.put(clickIndex, clickInfo)
  }

  @JvmStatic
  fun setScreenSize(w: Int, h: Int) {
    // Width comes first and height second; screenSize stays null until this is called.
    screenSize = intArrayOf(w, h)
  }

  @JvmStatic
  fun onFirstFrameStarted(params: Map<String, String>) {
    AdLogger2.log("UserAdDataCenter", "onFirstFrameStarted: $params")
    firstFrameTime = System.currentTimeMillis()
  }

  @JvmStatic
  fun getClickInfosWithViewName(): List<ClickInfo> {
    val result = mutableListOf<ClickInfo>()
    // Keeps only entries whose viewName is set, as updateLastClickInfo does when params hold an
    // "element" key.
    getClickInfoList().forEach { if (it.viewName != null) result.add(it) }
    return result
  }


  @Keep
  class ClickInfo {
    var clickTime: Long = 0L
    var viewName: String? = null
    var clickPositionRatio: DoubleArray? = null
    var clickDurationMS: Long = 0
    var pressure: Float = 0f
    var size: Float = 0f
    var extInfo: String? = null

    override fun toString(): String {
      // String fields are wrapped in quotes, null fields print as null, and the ratio array prints
      // as a bracketed list, e.g. [0.5,0.25].
      return "{" +
          "\"clickTime\":" + clickTime + "," +
          "\"viewName\":" + (viewName?.run { "\"$this\"" } ?: "null") + "," +
          "\"clickPositionRatio\":" + (clickPositionRatio?.run { "[" + joinToString(",") + "]" } ?: "null") + "," +
          "\"clickDurationMS\":" + clickDurationMS + "," +
          "\"pressure\":" + pressure + "," +
          "\"size\":" + size + "," +
          "\"extInfo\":" + (extInfo?.run { "\"$this\"" } ?: "null") + "," +
          "}"
    }
  }
}
