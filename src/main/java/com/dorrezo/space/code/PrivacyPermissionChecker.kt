/*
 * Decides whether the ad ID may be used. A stored user_privacy of "1" allows it; otherwise the
 * AD_ID manifest meta-data decides, and it counts as true when absent, so only an explicit false
 * denies it.
 */
package com.dorrezo.space.code

import android.content.Context
import com.dorrezo.space.utils.ContextUtils

object PrivacyPermissionChecker {

    val isAdIdPermitted: Boolean
        get() {
            val userPrivacy =
                ContextUtils.getApplication()?.getSharedPreferences("DorrezoInfo", Context.MODE_PRIVATE)
                    ?.getString("user_privacy", "") ?: ""
            if ("1" == userPrivacy) {
                return true
            }

            return MetaDataLoader.metaData?.takeIf { !it.isEmpty }?.getBoolean(
                    "com.dorrezo.space.permission.AD_ID",
                    true
                )
                ?: true
        }

}
