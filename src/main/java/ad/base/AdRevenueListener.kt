package ad.base

import com.fd.fdadbase.data.AdRevenue

interface AdRevenueListener {
	/**
	 * Triggered after an ad impression is tracked.
	 *
	 * @param adRevenue Impression data associated with the ad view that has just tracked an impression.
	 */
	fun onAdRevenuePaid(
		adRevenue: AdRevenue,
		mediation: String,
		adType: AdType2
	)
}
