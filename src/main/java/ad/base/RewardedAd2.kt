/*
 * Rewarded ad base handing activity, ad unit and scene to BaseAd.
 */
package ad.base

import android.app.Activity

abstract class RewardedAd2(
	activity: Activity,
	adUnit: String,
	scene: String = ""
) : BaseAd(activity, adUnit, scene)
