package com.fd.fdframework.bridge

import ad.base.AdType
import android.content.Context
import android.widget.Toast
import com.fd.fdframework.data.DataCallback
import decoder.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.NetworkUtils
import org.json.JSONObject

class BridgeInterfaceProxy {

    private suspend fun checkShowNoNetworkDialog() {
        if (!NetworkUtils.isConnected()) {
            withContext(Dispatchers.Main) {
                iBridgeCallback.showNoNetworkDialog()
            }
        }
    }

    fun preloadAd(jsonObject: JSONObject, callback: DataCallback) {
        MainScope().launch {
            val type = jsonObject.optInt(StringDecoder.decode("", ""), 0)
            if (type == AdType.Reward.type()) {
                loadRewardAd(jsonObject, callback)
            } else if (type == AdType.Interaction.type()) {
                loadInteractionAd(jsonObject, callback)
            } else if (type == AdType.Splash.type()) {
                loadSplashAd(jsonObject, callback)
            }
        }
    }

    fun showAd(jsonObject: JSONObject, callback: DataCallback) {
        MainScope().launch {
            val type = jsonObject.optInt(StringDecoder.decode("", ""), 0)
            if (type == AdType.Reward.type()) {
                showRewardAd(jsonObject, callback)
            } else if (type == AdType.Interaction.type()) {
                showInteractionAd(jsonObject, callback)
            } else if (type == AdType.Splash.type()) {
                showSplashAd(jsonObject, callback)
            }
        }
    }

    fun toast(context: Context, text: String) {
        MainScope().launch {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }
}
