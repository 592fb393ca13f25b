/*
 * Receives the Install Referrer library's setup callback and passes processing to ExecutorManager.
 * When the service answered OK and the client is ready, it stores the raw referrer and its
 * utm_medium value in ReferrerData. The connection is ended afterwards in every case. Any error is
 * swallowed, so a failure only leaves ReferrerData unchanged.
 */
package com.dorrezo.space.utils

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.dorrezo.space.code.ReferrerData
import com.dorrezo.space.log.DevLog

class InstallReferrerListener(private val client: InstallReferrerClient) :
    InstallReferrerStateListener {

    /**
     * A disconnect is ignored, with no reconnect attempt.
     */
    override fun onInstallReferrerServiceDisconnected() {}

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        ExecutorManager.getInstance().execute {
            processReferrer(
                responseCode, client
            )
        }
    }

    companion object {
        private fun processReferrer(responseCode: Int, client: InstallReferrerClient) {
            try {
                DevLog.logD("ReferrerUtils onInstallReferrerSetupFinished: $responseCode")
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK && client.isReady) {
                    val response = client.installReferrer
                    ReferrerData.installReferrer = response.getInstallReferrer()
                    DevLog.logD(
                        "ReferrerUtils InstallReferrer: " + ReferrerData.installReferrer
                    )

                    // Takes the first pair whose key starts with utm_medium. For example,
                    // "utm_source=a&utm_medium=cpc" sets utmMedium to "cpc". A pair with no "="
                    // leaves utmMedium unchanged, and the value is not URL-decoded.
                    ReferrerData.installReferrer?.let { referrer ->
                        referrer.split("&")
                            .find { it.startsWith("utm_medium") }?.let { medium ->
                                medium.split("=").getOrNull(1)
                                    ?.let { ReferrerData.utmMedium = it }
                            }
                    }
                }
            } catch (ignored: Throwable) {

            }
            // A separate try ends the connection even when reading the referrer threw.
            try {
                client.endConnection()
            } catch (ignored: Throwable) {
            }
        }
    }
}
