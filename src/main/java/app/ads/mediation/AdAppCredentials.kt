/*
 * Supplies the app id and key that an ad network SDK receives at initialization.
 */
package app.ads.mediation

interface AdAppCredentials {

    fun getAppId(): String

    fun getAppKey(): String

}
