package ad.base

import android.app.Activity
import android.app.Application

interface AdSdk2 {
	/**
	 * Initialize the ad SDK
	 *
	 * @param mediationAppId Mediation application id
	 */
	fun init(
		application: Application,
		mediationAppId: String,
		listener: AdEventListener
	)

	/**
	 * Set impression listener for paid event
	 */
	fun setImpressionListener(impressionListener: AdRevenueListener?)

	/**
	 * Show the MAX mediation debugger
	 */
	fun showMaxDebugger()

	/**
	 * Reset a Consent Management Platform (CMP) service
	 */
	fun resetCmpService()

	/**
	 * Show UMP dialog
	 */
	fun showUmpDialog(activity: Activity)
}
