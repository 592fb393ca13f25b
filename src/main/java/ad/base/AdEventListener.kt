/*
 * Empty marker interface that AdSdk2.init takes as its event listener.
 */
package ad.base

interface AdEventListener
