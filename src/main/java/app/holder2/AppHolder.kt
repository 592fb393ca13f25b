/*
 * Holds the Application; get throws until application is assigned.
 */
package app.holder2

import android.app.Application

object AppHolder {
    lateinit var application: Application

    fun get(): Application = application
}
