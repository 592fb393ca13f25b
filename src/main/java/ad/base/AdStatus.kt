package ad.base

import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdInfo

abstract class AdStatus {
    /**
     * Ad load successful callback
     */
    abstract fun onAdLoaded(adInfo: AdInfo)

    /**
     * Ad show successful callback
     */
    abstract fun onAdDisplayed(adInfo: AdInfo)

    /**
     * Ad load failed callback
     */
    abstract fun onAdFailed(adErrorInfo: AdErrorInfo)

    /**
     * On ad click callback
     */
    abstract fun onAdClicked(adInfo: AdInfo)

    /**
     * Ad hidden callback
     */
    abstract fun onAdHidden(adInfo: AdInfo)

    /**
     * Ad collapsed
     */
    abstract fun onAdCollapsed(adInfo: AdInfo)
}
