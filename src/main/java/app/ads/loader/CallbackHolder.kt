package app.ads.loader

import ad.base.MediationType
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.ReadyAd

/**
 * Receives the ads that lost the eCPM comparison and keeps them in the AdAggregator pool.
 */
class CallbackHolder private constructor() {
    fun onLoseEcpm(mediationType: MediationType, adType: String, adResult: Pair<BaseAdAdapter?, ReadyAd?>) {
        val adapter = adResult.first ?: return
        AdAggregator.getInstance().addAd(mediationType, adType, adapter to adResult.second)
    }

    companion object {
        private val instance = CallbackHolder()

        fun get(): CallbackHolder = instance
    }
}
