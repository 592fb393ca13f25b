/*
 * Rewarded ad callbacks with no members beyond the AdStatus callbacks.
 */
package ad.base

abstract class RewardedAdListener : AdStatus()
