/*
 * Stores the ecpm value from a JSON payload in AdConfig2's cache.
 */
package com.fd.fdcocos

import ad.limit.AdConfig2
import com.fd.fdframework.data.DataCallback
import org.json.JSONObject
import StringLookup.StringDecoder

class RevenueDataCallback : DataCallback {
    override fun callback(jsonObject: JSONObject) {
        val ecpm = jsonObject.optDouble(
            StringDecoder.decode("", ""), 0.0
        ).toInt()
        AdConfig2.setEcpmCache(ecpm)
    }
}
