/*
 * Uses the provider's creation to store the application object in AppHolder and serves no data.
 * Content providers are created before Application.onCreate runs, so AppHolder has the application
 * early in process start.
 */
package com.torrerix.component.provider

import app.holder2.AppHolder

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class CommonContextProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        val ctx = context
        // The cast requires the provider's context to be the Application; a null or any other
        // context throws here.
        AppHolder.application = ctx as Application
        // Returning true reports that the provider loaded.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String?>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        sortOrder: String?
    ): Cursor {
        // Query, getType, insert, delete and update all throw UnsupportedOperationException.
        throw UnsupportedOperationException()
    }

    override fun getType(uri: Uri): String {
        throw UnsupportedOperationException()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        throw UnsupportedOperationException()
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?): Int {
        throw UnsupportedOperationException()
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String?>?
    ): Int {
        throw UnsupportedOperationException()
    }
}
