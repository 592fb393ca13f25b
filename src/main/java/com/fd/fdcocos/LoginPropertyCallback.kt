/*
 * Sends AdConfig2's tracking flag to a DataCallback as a one-entry JSON object on each observed
 * property change.
 */
package com.fd.fdcocos

import ad.limit.AdConfig2
import androidx.databinding.Observable
import com.fd.fdframework.data.DataCallback
import org.json.JSONObject
import StringLookup.StringDecoder

class LoginPropertyCallback(private val callback: DataCallback) :
    Observable.OnPropertyChangedCallback() {

    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        // Changes that arrive before the reward state is true are ignored.
        if (AdConfig2.getRewardState().get()) {
            val json = JSONObject()
            json.put(
                StringDecoder.decode("", ""), AdConfig2.isTrackingEnabled()
            )
            callback.callback(json)
        }
    }
}
