/*
 * A function object that writes an ad's campaign, unit, creative and source-type IDs into the
 * JSONObject it is given, under fixed keys.
 */
package com.kwai.network.core

import com.kwai.network.framework.adCommon.model.KNAdInfo
import org.json.JSONObject

class AdInfoJsonWriter(@JvmField val adInfo: KNAdInfo) : (JSONObject) -> Unit {
        override fun invoke(jsonObject: JSONObject) {
            jsonObject.put("campaignId", adInfo.campaignId)
            jsonObject.put("unitId", adInfo.unitId)
            jsonObject.put("creativeId", adInfo.creativeId)
            jsonObject.put("sourceType", adInfo.sourceType)
        }
    }
