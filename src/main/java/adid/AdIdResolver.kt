package adid

/** Picks the ad unit id the ad debug screen loads for a configured app. */
object AdIdResolver {
    fun resolve(appId: String, unitId: String): String = unitId
}
