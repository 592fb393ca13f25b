package ad.base

/**
 * How a unit is being loaded: on its own, in the bidding line or in the waterfall.
 */
enum class AdSourceInfo {
    DEFAULT,
    NONE,
    BIDDING,
    WATERFALL
}
