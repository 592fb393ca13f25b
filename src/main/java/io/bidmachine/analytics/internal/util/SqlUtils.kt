/*
 * Helpers for building SQLite selection clauses with bind placeholders and for running batched
 * work in a single transaction.
 */
package io.bidmachine.analytics.internal.util

import android.database.sqlite.SQLiteDatabase

internal object SqlUtils {

    fun List<*>?.formatWithList(operator:String): String? {
        // With operator "IN" and three items this gives "IN (?,?,?)". A null list gives null, and
        // an empty list gives "IN ()".
        return this?.let {
            "$operator (${joinToString(",") { "?" }})"
        }
    }

    fun List<String>?.toStringArray(): Array<String>? = this?.map{ it }?.toTypedArray()

    inline fun chunkedInTransaction(list: List<Any?>?, writableDatabase: SQLiteDatabase, chunkSize : Int =100, block: (List<Any?>?) -> Unit) {
        // A null list calls the block once with null and opens no transaction.
        if(list == null){
            block.invoke(null)
            return
        }

        writableDatabase.beginTransaction()
        try {
            // 250 items with the default size reach the block as chunks of 100, 100 and 50. An
            // empty list runs the block zero times but still commits.
            list.chunked(chunkSize).forEach { chunk ->
                block.invoke(chunk)
            }

            // If the block throws, this line is skipped, so endTransaction rolls back every chunk
            // written so far.
            writableDatabase.setTransactionSuccessful()
        } finally {
            writableDatabase.endTransaction()
        }
    }

}
