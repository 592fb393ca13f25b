package com.dorrezo.space.code

object TrackingConfig {
    /** Banner impressions carry the id of the view tree they are shown in ("vid"). */
    @JvmStatic
    var reportViewId: Boolean = true
}
