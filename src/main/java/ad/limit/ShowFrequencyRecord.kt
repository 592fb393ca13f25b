/*
 * Keeps a daily show count, a last-show timestamp, a rejected flag and an open flag in MMKV under
 * decoded keys, with no in-memory copies. recordShow writes the timestamp and the count together,
 * and getCount treats a timestamp from another day as a new day.
 */
package ad.limit

import StringLookup.StringDecoder
import ads.sdk.AdSdkManager
import storage.FlagChecker
import storage.MmkvStorage
import storage.RejectDefaults

object ShowFrequencyRecord {
    private fun getLastTime(): Long {
        return MmkvStorage.getMmkv(AdSdkManager.getApplication())
            .getLong(StringDecoder.decode("", ""), 0)
    }

    private fun setLastTime(time: Long) {
        MmkvStorage.getMmkv(AdSdkManager.getApplication())
            .putLong(StringDecoder.decode("", ""), time)
    }

    /**
     * Stores count as given rather than adding it to the old value, and refreshes the timestamp at
     * the same time.
     */
    fun recordShow(count: Int) {
        setLastTime(System.currentTimeMillis())
        MmkvStorage.getMmkv(AdSdkManager.getApplication())
            .putInt(StringDecoder.decode("", ""), count)
    }

    /**
     * 是否被拒绝
     */
    fun isRejected(): Boolean {
        // When the flag was never written, the default comes from RejectDefaults for the
        // application rather than from a constant.
        return MmkvStorage.getMmkv(AdSdkManager.getApplication())
            .getBoolean(
                StringDecoder.decode("", ""),
                RejectDefaults.isRejectedByDefault(AdSdkManager.getApplication())
            )
    }


    fun setRejected(isReject: Boolean) {
        MmkvStorage.getMmkv(AdSdkManager.getApplication())
            .putBoolean(StringDecoder.decode("", ""), isReject)
    }

    fun getCount(): Int {
        // The stored count is reset once the last recorded show is no longer from today
        if (!FlagChecker.isToday(getLastTime())) {
            // Example: the last show was yesterday with a count of 4. This call writes 0 and the
            // current time, then returns 0, and later calls today read the stored count.
            recordShow(0)
        } else {
            return MmkvStorage.getMmkv(AdSdkManager.getApplication())
                .getInt(StringDecoder.decode("", ""), 0)
        }
        return 0
    }

    /**
     * Reports false until setOpen writes the flag.
     */
    fun isOpen(): Boolean {
        return MmkvStorage.getMmkv(AdSdkManager.getApplication())
            .getBoolean(StringDecoder.decode("", ""), false)
    }

    fun setOpen(isOpen: Boolean) {
        MmkvStorage.getMmkv(AdSdkManager.getApplication())
            .putBoolean(StringDecoder.decode("", ""), isOpen)
    }
}
