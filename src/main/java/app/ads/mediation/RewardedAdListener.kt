/*
 * Adds a reward callback on top of the shared ad events for rewarded ads.
 */
package app.ads.mediation

interface RewardedAdListener : AdEventListener {
    fun onUserRewarded()
}
