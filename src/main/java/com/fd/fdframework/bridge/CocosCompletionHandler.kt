/*
 * Lets a bridge method send script a result, progress data, or a bare completion.
 */
package com.fd.fdframework.bridge

interface CocosCompletionHandler {
    fun complete(retValue: String?)
    fun setProgressData(value: String?)
    fun complete()
}
