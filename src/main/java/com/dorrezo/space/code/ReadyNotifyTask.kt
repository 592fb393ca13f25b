/*
 * Success callback for the web controller; it marks the ad ready and keeps the notify flag.
 */
package com.dorrezo.space.code

class ReadyNotifyTask(val ad: InterstitialAdImpl, val notify: Boolean) : () -> Unit {
    override fun invoke() {
        ad.onReady(notify)
    }
}
