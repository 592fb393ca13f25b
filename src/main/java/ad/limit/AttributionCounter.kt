/*
 * Keeps a show counter in memory and in MMKV. Each recorded show increments the counter and sends
 * an attribution event when the new value is 3, 5, 7, 10, 15 or 20. Event names are decoded once,
 * when the object initializes.
 */
package ad.limit

import com.fd.fd1232.AttributionSdk
import com.fd.fdframework.data.AdjustTrackConfig
import StringLookup.StringDecoder
import ads.sdk.AdSdkManager
import storage.MmkvStorage

/**
 * Counts shows and reports an attribution event when the count hits one of the milestone values.
 */
object AttributionCounter {

    private val countKey = StringDecoder.decode("", "")
    private var count = 0

    /**
     * Returns the field when it is positive. Otherwise it returns the stored value without copying
     * it into the field, so storage is read again until setCount runs.
     */
    private fun getCount(): Int {
        if (count > 0) {
            return count
        }

        val countValue =
            MmkvStorage.getMmkv(AdSdkManager.getApplication())
                .getInt(countKey, 0)
        return countValue

    }

    private fun setCount(value: Int) {
        count = value
        MmkvStorage.getMmkv(AdSdkManager.getApplication())
            .putInt(countKey, value)
    }

    /**
     * Example: the stored count is 4 after a restart and the field is 0, so 4+1=5 is saved to both
     * and the five-show event fires. Counts above 20 fire nothing.
     */
    fun recordShowAndTrack() {
        setCount(getCount() + 1)
        if (getCount() == 3) {
            AttributionSdk.trackEvent(threshold3Event, null)
        } else if (getCount() == 5) {
            AttributionSdk.trackEvent(threshold5Event, null)
        } else if (getCount() == 7) {
            AttributionSdk.trackEvent(threshold7Event, null)
        } else if (getCount() == 10) {
            AttributionSdk.trackEvent(threshold10Event, null)
        } else if (getCount() == 15) {
            AttributionSdk.trackEvent(threshold15Event, null)
        } else if (getCount() == 20) {
            AttributionSdk.trackEvent(threshold20Event, null)
        }
    }

    private var threshold3Event: String = StringDecoder.decode("", "")
    private var threshold5Event: String = StringDecoder.decode("", "")
    private var threshold7Event: String = StringDecoder.decode("", "")
    private var threshold10Event: String = StringDecoder.decode("", "")
    private var threshold15Event: String = StringDecoder.decode("", "")
    private var threshold20Event: String = StringDecoder.decode("", "")
    var config: AdjustTrackConfig? = null

}
