package com.dorrezo.space.code

import android.app.Activity

/**
 * Lets an ad activity draw under the display cutout; one implementation a vendor.
 */
interface ActivityCallbackListener {
    fun attach(activity: Activity?)
}
