/*
 * Holds the layout and view resource ids used to render a native ad, each defaulting to 0; the
 * read-only properties below are aliases that return the matching constructor fields.
 */
package ad.base

/**
 * binder for native ads
 */
class NativeAdViewBinder(
    var layoutId: Int = 0,
    var titleViewId: Int = 0,
    var bodyViewId: Int = 0,
    var advertiserViewId: Int = 0,
    var iconViewId: Int = 0,
    var callToActionViewId: Int = 0,
    var mediaViewId: Int = 0,
    var optionsViewId: Int = 0
) {
    // The names the AdMob source reads.
    val headlineId: Int get() = titleViewId
    val bodyId: Int get() = bodyViewId
    val iconId: Int get() = iconViewId
    val callToActionId: Int get() = callToActionViewId
    val mediaContainerId: Int get() = mediaViewId
}
