/*
 * Data class tying an ad unit ID and its types to mutable load state, ad info and loader.
 */
package com.fd.fdadbase.data

import ad.base.AdSourceType
import ad.base.AdType
import ad.base.BaseAd

data class BidAdUnitData(
    val adUnitId : String,
    val adType : AdType,
    var adInfo : AdInfo? = null,
    var adLoader : BaseAd? = null,
    var isLoaded: Boolean = false,
    val customAdType:AdSourceType,
    val adSourceType: String? = ""
)
