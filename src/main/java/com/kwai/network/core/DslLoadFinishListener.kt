/*
 * When a sideloaded DSL task succeeds, sets success to 1 in the given payload and reports it as
 * ad_neo_dsl_load_finish through neoReporter.
 */
package com.kwai.network.core

import org.json.JSONObject

class DslLoadFinishListener(
  neoCollector: NeoCollector?,
  val entry: MutableMap.MutableEntry<*, *>,
  val payload: JSONObject
) : NeoCollector.TaskCallback {
  override fun onSuccess() {
    AdLogger2.log("Neo-KwaiCollector", "sideload success: " + entry.key)
    putIntSafely(payload, "success", 1)
    ((TrackerHolder.neoReporter as AnalyticsReporter).report("ad_neo_dsl_load_finish", payload))
  }
}
