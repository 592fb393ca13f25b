/*
 * Banner ad callbacks; adds nothing to the AdStatus lifecycle methods.
 */
package ad.base

abstract class BannerAdListener2 : AdStatus()
