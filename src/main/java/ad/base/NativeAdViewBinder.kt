package ad.base

/**
 * binder for native ads
 */
class NativeAdViewBinder {
    var titleViewId = 0
        private set

    var bodyViewId = 0
        private set

    var advertiserViewId = 0
        private set

    var iconViewId = 0
        private set

    var callToActionViewId = 0
        private set

    var mediaViewId = 0
        private set

    var optionsViewId = 0
        private set
}
