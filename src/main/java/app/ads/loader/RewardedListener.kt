/*
 * Listener for rewarded ads, adding a callback for when the user earns the reward.
 */
package app.ads.loader

interface RewardedListener : AdListener2 {

    fun onUserRewarded()
}
