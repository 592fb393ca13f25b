/*
 * Provides one loader per ad format: each method asks AdFactory for a creator under a decoded key,
 * gets a loader bound to the activity and scene, builds it and casts the result to that format's
 * type. No state is kept between calls.
 */
package ads

import factory.AdFactory
import android.app.Activity
import ad.base.BannerAd2
import ad.base.InterstitialAd2
import ad.base.NativeAd2
import ad.base.NativeAdViewBinder
import ad.base.RewardedAd2
import StringLookup.StringDecoder

object AdLoader {

    fun loadSplashAd(activity: Activity, scene: String): InterstitialAd2 {
        return AdFactory.getCreator(StringDecoder.decode(
            "",
            ""
        ))
            .newLoader(activity, scene)
            .build() as InterstitialAd2
    }

    fun loadInterstitialAd(
        activity: Activity,
        scene: String
    ): BannerAd2 {
        return AdFactory.getCreator(StringDecoder.decode(
            "",
            ""
        ))
            .newLoader(activity, scene)
            .build() as BannerAd2
    }

    /**
     * Only this loader passes a view binder to newLoader, so the built ad gets the binder along
     * with the activity and scene. The as cast throws ClassCastException if build returns a
     * different type.
     */
    fun loadNativeAd(
        activity: Activity,
        nativeAdViewBinder: NativeAdViewBinder,
        scene: String
    ): NativeAd2 {
        return AdFactory.getCreator(StringDecoder.decode(
            "",
            ""
        ))
            .newLoader(activity, nativeAdViewBinder, scene)
            .build() as NativeAd2
    }

    fun loadRewardAd(
        activity: Activity,
        scene: String
    ): RewardedAd2 {
        return AdFactory.getCreator(StringDecoder.decode(
            "",
            ""
        ))
            .newLoader(activity, scene)
            .build() as RewardedAd2
    }

}
