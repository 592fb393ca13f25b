/*
 * Shared compile-time values for the SDK: the host, preference file and key names, database names
 * and version, type and model codes, and activity request codes. Most are const, so Kotlin and
 * Java callers inline them. The one Charset is exposed through @JvmField because a Charset cannot
 * be const.
 */
package com.dorrezo.space.utils

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

object Constants {
    const val HOST: String = "https://s.adplatform.example"

    @JvmField
    val UTF_8: Charset = StandardCharsets.UTF_8

    const val SDK_VERSION_NAME: String = "3.4.1"
    const val SDK_PACKAGE: String = "com.dorrezo.space"
    const val KEY_CONTROLLER: String = "controllerId"
    const val KEY_PLACEMENT: String = "PlacementId"
    const val KEY_GP_PKG: String = "com.android.vending"
    const val PERMISSION_USAGE: String = "android.permission.PACKAGE_USAGE_STATS"

    /**
     * Holds the same string as INFO_SP_NAME, so both names open one preferences file. Changing
     * only one of them would split the stored data.
     */
    const val SP_NAME: String = "DorrezoInfo"

    const val SP_KEY_CDID: String = "cdid"
    const val SP_KEY_OKID: String = "okid"
    const val SP_ORGANIC: String = "organic"

    const val MODEL_INTERACTIVE: Int = 0

    const val TYPE_EXPAND_BANNER: Int = 5
    const val TYPE_ACTIVITY: Int = 0
    /**
     * TYPE_FRAGMENT and TYPE_PRE_LOAD share the value 1, so these codes are only distinct within
     * their own group.
     */
    const val TYPE_FRAGMENT: Int = 1
    const val TYPE_PRE_LOAD: Int = 1

    const val MATCHER_CODE: Int = 1050001

    const val FROM_SDK: Int = 0
    const val FROM_PUBLISHER: Int = 1

    const val DB_NAME: String = "dorrezo"
    const val TABLE_NAME: String = "dorrezo"
    const val DB_VERSION: Int = 1

    // db
    const val METHOD_EXEC: String = "execSQL"
    const val METHOD_INSERT_OR_UPDATE: String = "insertOrUpdate"
    const val SQL_CONDITION: String = "sqlCondition"
    const val METHOD_EXEC_SQLS: String = "execSQLS"
    const val METHOD_INSERT_OR_UPDATE_MULTIPLE: String = "insertOrUpdateMultiple"

    /**
     * Begins with a dot, so it is not a complete authority on its own.
     */
    const val URI_AUTHORITY: String = ".gamifyow.database.AUTHORITY"
    /**
     * The two request codes differ, which lets a result callback tell them apart.
     */
    const val REQUEST_PERMISSION_CODE: Int = 10000001
    const val REQUEST_CHOOSER_RESULT_CODE: Int = 10000002

    // 广告类型
    const val AD_TYPE_BANNER: Int = 0
    const val AD_TYPE_INTERSTITIAL: Int = 1

    const val MODEL_OFFER_WALL: Int = 1
    const val MODEL_UC: Int = 2

    const val CIDS: String = "cids"
    const val PTID: String = "ptid"
    const val TID: String = "tid"

    const val INFO_SP_NAME: String = "DorrezoInfo"
}
