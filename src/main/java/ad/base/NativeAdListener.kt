/*
 * Native ad callbacks; subclasses implement all six AdStatus callbacks.
 */
package ad.base

abstract class NativeAdListener : AdStatus()
