package com.torrerix.xcolor.data

import ad.base.MediationType
import app.ads.loader.AdFormat2
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.ReadyAd

/**
 * An ad picked from the AdAggregator pool: its adapter, the ready ad, its format and the line it came from.
 */
data class AdMultipleData(
    val XColorMediationAdapter: BaseAdAdapter,
    val IXColorAd: ReadyAd?,
    val adFormat: AdFormat2,
    val mediationType: MediationType
)
