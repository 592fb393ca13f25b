/*
 * A content provider used only for startup work. Its onCreate hands initSdks to ExecutorManager
 * and returns at once, while insert, query, update, delete and getType answer with null, 0 or an
 * empty string. initSdks runs three independent steps in a fixed order: lifecycle tracking on the
 * application, then a metadata load followed by device id preparation, then an install referrer
 * connection. Each step has its own catch, so a failure is logged and the next step still runs.
 */
package com.dorrezo.space.component

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import com.android.installreferrer.api.InstallReferrerClient
import com.dorrezo.space.code.ActivityTracker
import com.dorrezo.space.code.DeviceIdsManager
import com.dorrezo.space.code.MetaDataLoader
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ContextUtils
import com.dorrezo.space.utils.ExecutorManager
import com.dorrezo.space.utils.InstallReferrerListener

open class BaseProvider : ContentProvider() {


    /**
     * A null context returns false and skips initSdks entirely; otherwise the work is queued
     * rather than run inline, so onCreate does not wait for it.
     */
    override fun onCreate(): Boolean {
        context ?: run {
            DevLog.logE(TAG + ", Could not add uri match because context is null")
            return false
        }
        ExecutorManager.execute {
            initSdks()
        }
        return true
    }


    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri, projection: Array<String?>?, selection: String?,
        selectionArgs: Array<String?>?, sortOrder: String?,
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<out String?>?,
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0;
    }

    override fun getType(uri: Uri): String {
        return ""
    }

    companion object {
        const val TAG = "BaseProvider"


        /**
         * JvmStatic lets Java callers invoke BaseProvider.initSdks() directly, without going
         * through Companion.
         */
        @JvmStatic
        fun initSdks() {
            try {
                ActivityTracker.register(ContextUtils.getApplication())
            } catch (t: Throwable) {
                DevLog.logE(TAG + " registerLifecycleCallback failed, " + t.message)
            }

            try {
                // loadMetaData shares a try block with prepareIds, so an exception from it also
                // skips device id preparation.
                MetaDataLoader.loadMetaData()
                DeviceIdsManager.prepareIds(ContextUtils.getApplication(),null)
            } catch (t: Throwable) {
                DevLog.logE(TAG + " DeviceIdsManager prepareIds failed, " + t.message)
            }

            try {
                val context = ContextUtils.getApplication()
                // The inner catch covers building and connecting the referrer client and logs only
                // a warning; the outer catch is left with errors from getApplication.
                try {
                    val referrerClient = InstallReferrerClient.newBuilder(context).build()
                    // The listener is given the client itself, so it handles the connection result
                    // with that client.
                    referrerClient.startConnection(InstallReferrerListener(referrerClient))
                } catch (t: Throwable) {
                    DevLog.logW("ReferrerUtils InstallReferrer SDK is not integration! ")
                }
            } catch (t: Throwable) {
                DevLog.logE(TAG + " ModuleManager install failed, " + t.message)
            }
        }



    }
}
