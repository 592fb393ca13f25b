/*
 * Keeps alliance switch items in a shared in-memory map and persists the switch model to
 * preferences. refreshFromNetwork schedules sendRequest after a configurable delay. The response
 * reaches updateSwitchConfig, which fills switchCache on the calling thread and then queues two
 * background writes. writeSwitchToSp stores each biz's values in "alliance_sp_switch", while
 * writeConfigToSp stores the whole config and the CDN domain config in "alliance_sp_config".
 */
package com.kwai.network.core

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.library.switchconfig.model.AllianceSwitchModel
import org.json.JSONArray
import org.json.JSONObject

object AllianceSwitchConfigManager {
  @JvmField
  var switchCache: MutableMap<String, AllianceSwitchModel.SwitchItemModel> = HashMap()

  fun updateCacheMap(itemWrap: AllianceSwitchModel.SwitchItemWrap?) {
    // Returns silently when the wrap or its values list is null; an exception part-way leaves the
    // earlier items already cached.
    itemWrap?.values ?: return
    try {
      AdLogger2.log("AllianceSwitchConfigManager", "updateCacheMap")
      for (item in itemWrap.values) {
        switchCache[item.key] = item
      }
    } catch (e: Exception) {
      AdLogger2.error("AllianceSwitchConfigManager", "updateCacheMap error", e)
    }
  }

  private fun writeConfigToSp(allianceSwitchModel: AllianceSwitchModel?) {
    AdLogger2.log("AllianceSwitchConfigManager", "writeConfigToSP")
    allianceSwitchModel?.config?.let {
      try {
        AdLogger2.log("AllianceSwitchConfigManager", "NetIdcStore saveWholeConfig :${it.toJson().toString()}")
        PreferenceHelper.save(
          "alliance_sp_config",
          "key_alliance_sp_config",
          it.toJson().toString()
        )
        AdLogger2.log("AllianceSwitchConfigManager", "NetIdcStore saveWholeConfig success")
      } catch (e: Exception) {
        AdLogger2.error("AllianceSwitchConfigManager", "NetIdcStore saveWholeConfig error", e)
      }


      it.cdn_domains_config.let { cdn ->
        if (cdn != null && !cdn.configs.isNullOrEmpty()) {
          //存储cdn域名
          try {
            AdLogger2.log("AllianceSwitchConfigManager", "NetIdcStore updateCdnDomainsConfig :${cdn.toJson().toString()}")
            PreferenceHelper.save(
              "alliance_sp_config",
              "key_alliance_sp_cdn_domains_config",
              cdn.toJson().toString()
            )
            AdLogger2.log("AllianceSwitchConfigManager", "NetIdcStore updateCdnDomainsConfig success")
          } catch (e: Exception) {
            AdLogger2.error("AllianceSwitchConfigManager", "NetIdcStore updateCdnDomainsConfig error", e)
          }
        } else {
          AdLogger2.log("AllianceSwitchConfigManager", "NetIdcStore updateCdnDomainsConfig cdnDomainsConfig is empty")
        }
      }
    } ?: AdLogger2.log("AllianceSwitchConfigManager", "allianceSwitchModel.config is empty")
  }


  fun writeSwitchToSp(allianceSwitchModel: AllianceSwitchModel?) {
    // Runs off the caller's thread; an exception anywhere in the loop skips the biz-name list
    // write but keeps the per-biz entries already saved.
    runOnExecutor(Runnable {
      AdLogger2.log("AllianceSwitchConfigManager", "writeSwitchToSP")
      try {
        allianceSwitchModel?.switchItems?.let {
          val switchBiz = mutableListOf<String>()
          for (itemWrap in it) {
            // Wraps that are null or have an empty biz are skipped and left out of the name list.
            // For biz "a" and "b" the file gets keys "a" and "b", each holding
            // {"biz":…,"values":[…]}, plus the list ["a","b"].
            if (itemWrap != null && (!TextUtils.isEmpty(itemWrap.biz))) {

              val singleInfoJson = JSONObject()
              itemWrap.biz.takeUnless { it.isNullOrEmpty() }?.let {
                putStringSafely(
                  singleInfoJson,
                  "biz",
                  it
                )
              }
              putListSafely(
                singleInfoJson,
                "values",
                itemWrap.values
              )

              val singleInfoStr = singleInfoJson.toString()
              // A biz that appears twice is saved twice, the later value overwriting the earlier,
              // and is listed twice in the array.
              switchBiz.add(itemWrap.biz)
              PreferenceHelper.save(
                "alliance_sp_switch",
                itemWrap.biz,
                singleInfoStr
              )
            } else {
              AdLogger2.info("AllianceSwitchConfigManager", "saveAll: itemWrap为空，或者biz为空")
            }
          }

          val jsonArray = JSONArray()
          switchBiz.forEach { item ->
            jsonArray.put(item)
          }
          PreferenceHelper.save(
            "alliance_sp_switch",
            "key_alliance_sp_switch_biz",
            jsonArray.toString()
          )
        } ?: AdLogger2.log("AllianceSwitchConfigManager", "allianceSwitchModel is empty")
      } catch (e: Exception) {
        AdLogger2.error("AllianceSwitchConfigManager", "writeSwitchToSP error", e)
      }
    })
  }


  /**
   * 刷新联盟开关配置
   */
  fun refreshFromNetwork() {
    AdLogger2.log("AllianceSwitchConfigManager", "refreshFromNetWork")


    val runnable = Runnable {
      sendRequest()
    }

    // The delay falls back to 5000 ms when SwitchConfig is not registered; the same value is
    // passed as the lookup default.
    val delayTime = ServiceManager.get(SwitchConfig::class.java)
      ?.getLong(SwitchKey.SWITCH_UPDATE_DELAY_TIME, 5000L)
    AdLogger2.log("SwitchKeyHelper", "getSwitchUpdateDelayTime:$delayTime")

    val executor = ServiceManager.get(TaskExecutor::class.java)
    // Without a registered TaskExecutor the request is never scheduled.
    executor?.executeDelayed(runnable, delayTime ?: 5000L)
  }


  /**
   * The lock covers filling the cache and scheduling both writes. Both writes run asynchronously,
   * so their order is not held by this lock.
   */
  @Synchronized
  @WorkerThread
  fun updateSwitchConfig(networkConfig: AllianceSwitchModel?) {
    networkConfig?.switchItems?.forEach { updateCacheMap(it) }
    writeSwitchToSp(networkConfig)
    writeConfigAsync(networkConfig)
  }

  fun writeConfigAsync(networkConfig: AllianceSwitchModel?) {
    runOnExecutor(Runnable {
      writeConfigToSp(networkConfig)
    })
  }

  private fun sendRequest() {
    val fetcher = SwitchDataFetcher()

    // The response goes through updateSwitchConfig, so the cache is filled and both writes are
    // queued on whichever thread delivers it.
    val listener = object : DataCallback2<AllianceSwitchModel?> {
      override fun onResponse(result: AllianceSwitchModel?) {
        updateSwitchConfig(result)
      }
    }

    AdLogger2.log("SwitchDataFetcher", "sendRequest")
    val request = fetcher.buildRequest()
    // With no NetworkService registered, the built request is dropped.
    ServiceManager.get(NetworkService::class.java)
      ?.send(request, ModelResponseCallback(listener, AllianceSwitchModel::class.java))
  }
}
