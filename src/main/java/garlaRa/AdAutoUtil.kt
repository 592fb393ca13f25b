package garlaRa

import android.app.Application

/**
 * Keeps the application for the ad controllers; called once from the application's start.
 */
object AdAutoUtil {
    var application: Application? = null
        private set

    fun init(application: Application) {
        this.application = application
    }
}
