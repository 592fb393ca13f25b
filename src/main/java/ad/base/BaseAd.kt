/*
 * Holds the shared state of one ad instance and reports each stage of its lifecycle to
 * AnalyticsManager as a JSON event. Subclasses implement loading, showing, readiness and
 * destruction, and call the track methods as these stages happen. trackRequest should come first:
 * it stamps requestTime and creates the sessionId that later events for the same request carry.
 * Load and fail set loadTime, show sets showTime, and click, close and reward measure from
 * showTime, so each duration only makes sense if the earlier stage was tracked. trackShow also
 * increments a persisted show counter and sends it as a user property.
 */
package ad.base

import android.app.Activity
import android.os.SystemClock
import analytics.AnalyticsManager
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdInfo
import java.util.UUID
import org.json.JSONObject
import app.http.DeviceIdProvider
import storage.MmkvStorage
import ad.base.SessionHasher
import strings.StringResolver

/**
 * Base for one ad slot; activity serves both as the display host and as the context for reading
 * the device id and opening MMKV storage.
 */
abstract class BaseAd(
    // 展示广告的Activity
    open val activity: Activity,
    // 广告单元id
    open var adUnit: String = "",
    // 广告的场景
    open var scene: String = ""
) {
    // 广告的listener
    open var adListener: AdStatus? = null

    // 广告信息
    open val adInfo = AdInfo()

    // 会话Id，每次请求广告时重新生成
    var sessionId = ""

    // 广告类型
    open var adType: AdType2 = AdType2.NONE

    // 广告是否在加载
    open var isAdLoading: Boolean = false

    // 广告是否展示
    open var isAdShowing: Boolean = false

    // 请求时间
    private var requestTime: Long = 0L

    // 加载完成时间
    private var loadTime: Long = 0L

    // 点击时间
    private var clickTime: Long = 0L

    // 展示时间
    private var showTime: Long = 0L

    // 关闭时间
    private var closeTime: Long = 0L

    // 发奖时间
    private var rewardTime: Long = 0L

    // 广告展示次数
    private var adCount: Int = 0

    // 生成会话Id
    private fun generateSessionId() {
        // Combines the device id with a random UUID, wall-clock millis and elapsed nanos before
        // hashing, so the input differs on every call even on the same device; the hash replaces
        // sessionId.
        val hardwareInfo = SessionHasher.hash(DeviceIdProvider.getDeviceId(activity) + UUID.randomUUID() + System.currentTimeMillis() + SystemClock.elapsedRealtimeNanos())
        sessionId = hardwareInfo
    }

    // 获取已经展示的广告的次数
    private fun getAdCount(): Int {
        // The cached value is used only when positive; zero means either no shows yet or not yet
        // read, so storage is consulted, with 0 as the default when nothing is stored.
        if (adCount > 0) {
            return adCount
        }
        val mmkv = MmkvStorage.getMmkv(
            activity
        )
        return mmkv.getInt(
            StringResolver.resolve("", ""),
            0
        )
    }

    // 设置已经展示的广告的次数
    private fun setAdCount(count: Int) {
        // Writes the in-memory cache and the MMKV copy together, so later reads in this instance
        // skip storage and a new instance can still recover the count.
        adCount = count
        val mmkv = MmkvStorage.getMmkv(
            activity
        )
        mmkv.putInt(
            StringResolver.resolve("", ""),
            count
        )
    }

    // 展示广告
    abstract fun showAd()

    // 加载广告
    abstract fun loadAd()

    // 广告是否在加载
    open fun isLoading(): Boolean {
        return isAdLoading
    }

    // 广告是否在展示
    open fun isShowing(): Boolean {
        return isAdShowing
    }

    // 广告对象是否准备好
    abstract fun isReady(): Boolean

    // 销毁广告
    abstract fun destroy()

    // 获取广告Activity
    abstract val adActivity: Activity?

    // 统计广告点击事件
    open fun trackClick(adType: AdType2, mediation: String, isExtra: Boolean = false) {
        // Click duration is measured from showTime; example: shown at 10_000 and clicked at 13_500
        // gives 3_500 ms. If trackShow never ran, showTime is 0 and the duration equals the
        // current epoch time.
        clickTime = System.currentTimeMillis()
        val clickDuration = clickTime - showTime
        val data = JSONObject()
        data.put(StringResolver.resolve("", ""), sessionId)
        data.put(StringResolver.resolve("", ""), adType.code)
        data.put(StringResolver.resolve("", ""), adType.name.lowercase())
        data.put(StringResolver.resolve("", ""), scene)
        data.put(StringResolver.resolve("", ""), mediation)
        data.put(StringResolver.resolve("", ""), adInfo.adUnit)
        data.put(
            StringResolver.resolve("", ""),
            adInfo.adPlacementName
        )
        data.put(StringResolver.resolve("", ""), adInfo.ecpm)
        data.put(StringResolver.resolve("", ""), adInfo.adSourceName)
        data.put(StringResolver.resolve("", ""), adInfo.adSourceId)
        // The fixed 200 is sent only by load, show, click, close and reward, never by trackFail or
        // trackShowFail.
        data.put(StringResolver.resolve("", ""), 200)
        data.put(StringResolver.resolve("", ""), clickDuration)
        // clickInfo may be null, giving a null package name; JSONObject.put with a null value
        // removes the key instead of storing null, so the event simply lacks that field.
        data.put(StringResolver.resolve("", ""), adInfo.clickInfo?.packageName)
        data.put(StringResolver.resolve("", ""), isExtra)
        AnalyticsManager
            .trackEvent(StringResolver.resolve("", ""), data)
    }

    // 统计广告关闭事件
    open fun trackClose(adType: AdType2, mediation: String, isExtra: Boolean = false) {
        // Close duration uses the same showTime base as click and reward, so it gives how long the
        // ad stayed open after trackShow.
        closeTime = System.currentTimeMillis()
        val closeDuration = closeTime - showTime
        val data = JSONObject()
        data.put(StringResolver.resolve("", ""), sessionId)
        data.put(StringResolver.resolve("", ""), adType.code)
        data.put(StringResolver.resolve("", ""), adType.name.lowercase())
        data.put(StringResolver.resolve("", ""), scene)
        data.put(StringResolver.resolve("", ""), mediation)
        data.put(StringResolver.resolve("", ""), adInfo.adUnit)
        data.put(
            StringResolver.resolve("", ""),
            adInfo.adPlacementName
        )
        data.put(StringResolver.resolve("", ""), adInfo.ecpm)
        data.put(StringResolver.resolve("", ""), adInfo.adSourceName)
        data.put(StringResolver.resolve("", ""), adInfo.adSourceId)
        data.put(StringResolver.resolve("", ""), 200)
        data.put(StringResolver.resolve("", ""), closeDuration)
        data.put(StringResolver.resolve("", ""), adInfo.clickInfo?.packageName)
        data.put(StringResolver.resolve("", ""), isExtra)
        AnalyticsManager
            .trackEvent(StringResolver.resolve("", ""), data)
    }

    // 统计广告加载失败事件
    open fun trackFail(adType: AdType2, mediation: String, errorInfo: AdErrorInfo) {
        // A failure overwrites loadTime just like a success, so a following trackShow or
        // trackShowFail measures from the failure moment.
        loadTime = System.currentTimeMillis()
        val loadDuration = loadTime - requestTime
        val data = JSONObject()
        data.put(StringResolver.resolve("", ""), sessionId)
        data.put(StringResolver.resolve("", ""), adType.code)
        data.put(StringResolver.resolve("", ""), adType.name.lowercase())
        data.put(StringResolver.resolve("", ""), scene)
        data.put(StringResolver.resolve("", ""), mediation)
        data.put(StringResolver.resolve("", ""), adInfo.adUnit)
        // Unlike trackLoad, no placement, eCPM or source fields are sent here, only the error code
        // and message plus the request-to-failure time.
        data.put(StringResolver.resolve("", ""), errorInfo.code)
        data.put(StringResolver.resolve("", ""), errorInfo.msg)
        data.put(StringResolver.resolve("", ""), loadDuration)
        AnalyticsManager
            .trackEvent(StringResolver.resolve("", ""), data)
    }

    // 统计广告加载成功事件
    open fun trackLoad(adType: AdType2, mediation: String) {
        // loadDuration is request-to-fill latency; example: request at 1_000 and load at 2_800
        // gives 1_800 ms. Without a prior trackRequest, requestTime is 0 and the value becomes the
        // absolute time.
        loadTime = System.currentTimeMillis()
        val loadDuration = loadTime - requestTime
        val data = JSONObject()
        data.put(StringResolver.resolve("", ""), sessionId)
        data.put(StringResolver.resolve("", ""), adType.code)
        data.put(StringResolver.resolve("", ""), adType.name.lowercase())
        data.put(StringResolver.resolve("", ""), scene)
        data.put(StringResolver.resolve("", ""), mediation)
        data.put(StringResolver.resolve("", ""), adInfo.adUnit)
        data.put(
            StringResolver.resolve("", ""),
            adInfo.adPlacementName
        )
        data.put(StringResolver.resolve("", ""), adInfo.ecpm)
        data.put(StringResolver.resolve("", ""), adInfo.adSourceName)
        data.put(StringResolver.resolve("", ""), adInfo.adSourceId)
        data.put(StringResolver.resolve("", ""), 200)
        data.put(StringResolver.resolve("", ""), loadDuration)
        AnalyticsManager
            .trackEvent(StringResolver.resolve("", ""), data)
    }

    // 统计广告请求事件
    open fun trackRequest(adType: AdType2, mediation: String) {
        // Resets requestTime for each new request, which both load and fail durations subtract
        // from.
        requestTime = System.currentTimeMillis()
        // Must run before the JSON is built so this request event already carries the new
        // sessionId; all later events reuse it until the next request.
        generateSessionId()
        val data = JSONObject()
        data.put(StringResolver.resolve("", ""), sessionId)
        data.put(StringResolver.resolve("", ""), adType.code)
        data.put(StringResolver.resolve("", ""), adType.name.lowercase())
        data.put(StringResolver.resolve("", ""), scene)
        data.put(StringResolver.resolve("", ""), mediation)
        data.put(StringResolver.resolve("", ""), adInfo.adUnit)
        AnalyticsManager
            .trackEvent(StringResolver.resolve("", ""), data)
    }

    // 统计广告奖励事件
    open fun trackReward(adType: AdType2, mediation: String, isExtra: Boolean = false) {
        // Reward duration is measured from showTime; example: shown at 5_000 and rewarded at
        // 35_000 gives 30_000 ms.
        rewardTime = System.currentTimeMillis()
        val rewardDuration = rewardTime - showTime
        val data = JSONObject()
        data.put(StringResolver.resolve("", ""), sessionId)
        data.put(StringResolver.resolve("", ""), adType.code)
        data.put(StringResolver.resolve("", ""), adType.name.lowercase())
        data.put(StringResolver.resolve("", ""), scene)
        data.put(StringResolver.resolve("", ""), mediation)
        data.put(StringResolver.resolve("", ""), adInfo.adUnit)
        data.put(
            StringResolver.resolve("", ""),
            adInfo.adPlacementName
        )
        data.put(StringResolver.resolve("", ""), adInfo.ecpm)
        data.put(StringResolver.resolve("", ""), adInfo.adSourceName)
        data.put(StringResolver.resolve("", ""), adInfo.adSourceId)
        data.put(StringResolver.resolve("", ""), 200)
        data.put(StringResolver.resolve("", ""), rewardDuration)
        data.put(StringResolver.resolve("", ""), isExtra)
        AnalyticsManager
            .trackEvent(StringResolver.resolve("", ""), data)
    }

    // 统计广告展示事件
    open fun trackShow(adType: AdType2, mediation: String, isExtra: Boolean = false) {
        // The showTime set here becomes the base for click, close and reward durations, while
        // showDuration is the wait between load (or failed load) and display.
        showTime = System.currentTimeMillis()
        val showDuration = showTime - loadTime
        val data = JSONObject()
        data.put(StringResolver.resolve("", ""), sessionId)
        data.put(StringResolver.resolve("", ""), adType.code)
        data.put(StringResolver.resolve("", ""), adType.name.lowercase())
        data.put(StringResolver.resolve("", ""), scene)
        data.put(StringResolver.resolve("", ""), mediation)
        data.put(StringResolver.resolve("", ""), adInfo.adUnit)
        data.put(
            StringResolver.resolve("", ""),
            adInfo.adPlacementName
        )
        data.put(StringResolver.resolve("", ""), adInfo.ecpm)
        data.put(StringResolver.resolve("", ""), adInfo.adSourceName)
        data.put(StringResolver.resolve("", ""), adInfo.adSourceId)
        data.put(StringResolver.resolve("", ""), 200)
        data.put(StringResolver.resolve("", ""), showDuration)
        data.put(
            StringResolver.resolve("", ""),
            adInfo.clickInfo?.packageName
        )
        data.put(StringResolver.resolve("", ""), isExtra)
        // The same AnalyticsManager reference sends the show event and then the counter update, so
        // the event is sent before the counter changes.
        val analyticsManager = AnalyticsManager
        analyticsManager.trackEvent(StringResolver.resolve("", ""), data)

        // 更新广告展示的次数
        setAdCount(getAdCount() + 1)
        // setAdCount has just stored the incremented value in adCount, so this getAdCount returns
        // the cache without reading storage; example: stored 4 becomes 5, and 5 is reported.
        val data2 = JSONObject()
        data2.put(StringResolver.resolve("", ""), getAdCount())
        // The updated count goes out as a user property rather than an event, so it describes the
        // user across sessions.
        analyticsManager.setUserProperties(data2, false)
    }

    // 统计广告展示失败事件
    open fun trackShowFail(
        adType: AdType2,
        mediation: String,
        errorInfo: AdErrorInfo,
        isExtra: Boolean = false
    ) {
        // A local showTime is used here, so the field keeps its last value and click, close and
        // reward durations are not rebased by a failed show.
        val showTime = System.currentTimeMillis()
        // Measures time since the last load or load failure; example: loaded at 2_000 and failed
        // to show at 2_600 gives 600 ms.
        val showDuration = showTime - loadTime
        val data = JSONObject()
        data.put(StringResolver.resolve("", ""), sessionId)
        data.put(StringResolver.resolve("", ""), adType.code)
        data.put(StringResolver.resolve("", ""), adType.name.lowercase())
        data.put(StringResolver.resolve("", ""), scene)
        data.put(StringResolver.resolve("", ""), mediation)
        data.put(StringResolver.resolve("", ""), adInfo.adUnit)
        data.put(
            StringResolver.resolve("", ""),
            adInfo.adPlacementName
        )
        data.put(StringResolver.resolve("", ""), adInfo.ecpm)
        data.put(StringResolver.resolve("", ""), adInfo.adSourceName)
        data.put(StringResolver.resolve("", ""), adInfo.adSourceId)
        // Only the error code is sent, without the message that trackFail includes and without the
        // fixed 200 field.
        data.put(StringResolver.resolve("", ""), errorInfo.code)
        data.put(StringResolver.resolve("", ""), showDuration)
        data.put(StringResolver.resolve("", ""), isExtra)
        AnalyticsManager
            .trackEvent(StringResolver.resolve("", ""), data)
    }
}
