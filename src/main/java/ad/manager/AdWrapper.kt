/*
 * Base for ad wrappers: it holds the ad info and an optional event listener that subclasses
 * notify, and leaves loading to each subclass's load().
 */
package ad.manager

import com.fd.fdadbase.data.AdInfo

abstract class AdWrapper(adUnit: String) {

    var adInfo: AdInfo = AdInfo()

    var listener: MaxAdEventListener? = null

    private val adUnit: String = adUnit

    abstract fun load()

    fun setLoadListener(loadListener: MaxAdEventListener?) {
        listener = loadListener
    }

}
