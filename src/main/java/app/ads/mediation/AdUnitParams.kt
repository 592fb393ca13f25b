/*
 * Describes one ad unit of a network: its id, eCPM, source info, and which source and ad type
 * pairs it can serve.
 */
package app.ads.mediation

import ad.base.AdSourceInfo
import ad.base.AdSourceType
import ad.base.AdType

interface AdUnitParams {

    fun getAdNetworkName(): String

    fun getAdUnitId(): String

    fun isSupported(sourceType: AdSourceType, adType: AdType): Boolean

    fun getAdSourceInfo(): AdSourceInfo = AdSourceInfo.DEFAULT

    fun getEcpm(): Double
}
