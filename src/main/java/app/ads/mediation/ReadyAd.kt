/*
 * A loaded ad handed to listeners, exposing its readiness and AdInfo.
 */
package app.ads.mediation

import com.fd.fdadbase.data.AdInfo

interface ReadyAd {

    fun isReady(): Boolean

    fun getAdInfo(): AdInfo
}
