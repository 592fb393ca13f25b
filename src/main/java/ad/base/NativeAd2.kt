/*
 * Native ad base: hands BaseAd an empty ad unit; subclasses render the ad into a container.
 */
package ad.base

import android.app.Activity
import android.view.ViewGroup

abstract class NativeAd2(
	activity: Activity,
	nativeAdViewBinder: NativeAdViewBinder,
	override var scene: String = "",
) : BaseAd(activity, "", scene) {
	abstract fun showAdView(adContainer: ViewGroup)
}
