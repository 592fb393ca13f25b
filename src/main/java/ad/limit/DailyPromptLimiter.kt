package ad.limit

import ads.sdk.AdSdkManager
import storage.MmkvStorage

object DailyPromptLimiter {

    private fun getLastPromptTime(permissionScene: String): Long =
        MmkvStorage.getMmkv(AdSdkManager.getApplication()).getLong(permissionScene, 0)

    // Due again once more than one day (in milliseconds) has passed since the last prompt
    fun isPromptDue(permissionScene: String): Boolean =
        System.currentTimeMillis() - getLastPromptTime(permissionScene) > 86_400_000L

    fun markPrompted(permissionScene: String) {
        MmkvStorage.getMmkv(AdSdkManager.getApplication())
            .putLong(permissionScene, System.currentTimeMillis())
    }
}
