/*
 * Enforces limits on how often ads are shown and clicked, per ad type and ad source, using
 * counters and timestamps stored through MmkvStorage under keys built from the type and source
 * keys. recordImpression and recordClick update those counters for AdMob and FB only and send
 * tracking events through TrackerFacade. recordClick also finishes the ad activity once clicks in
 * the current window pass clickLimit. canShowAd checks the stored counters against the config
 * given to setConfig and zeroes counters whose time window has passed, and getAdUnitId uses it to
 * pick a unit id. Until setConfig gets a non-null value, no limit applies and canShowAd returns
 * true.
 */
package ad.limit

import storage.FlagChecker
import storage.MmkvStorage
import ads.sdk.AdSdkManager
import ad.base.AdSourceType
import ad.base.AdType
import ad.base.BaseAd
import app.http.TrackerFacade
import com.fd.fdframework.data.AdLimitClickConfig
import com.fd.fdframework.data.AdLimitConfigData
import com.fd.fdframework.data.AdLimitShowConfig
import com.fd.fdframework.data.AdLimitSourceConfig
import com.safedk.android.utils.Logger
import strings.StringLookup
import logging.EventLogger
import callback.Action
import model.CallbackData
import util.StringUtils
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import java.util.Locale
import java.util.Objects
import org.json.JSONObject

object AdLimiter {
    private val logTag =
        StringLookup.decode("", "")
    //限制配置
    private var config: AdLimitConfigData? = null
    private val prefsKeyRoot =
        StringLookup.decode("", "")
    private val prefsKeySeparator =
        StringLookup.decode("", "")
    private val prefsKeyPrefix =
        StringLookup.decode("", "")
    private val keySuffix =
        StringLookup.decode("", "")
    private val keyTemplate =
        StringLookup.decode("", "")

    /**
     * 获取总点击次数
     * @param adType
     * @param adSourceType
     * @return
     */
    private fun getTotalClicks(adType: AdType, adSourceType: AdSourceType): Int {
        // The key joins a decoded prefix with the ad type key and the source key, so each type and
        // source pair keeps its own daily total.
        val key =
            StringLookup.decode("", "") + adType.key + "" + adSourceType.key
        val lastClick = getLastClickTime(adType, adSourceType)
        // Both the stored and the returned total are set to 0 when FlagChecker.isDay rejects the
        // last click time. recordClick reads the total before it saves the new click time, so this
        // check sees the previous click and not the current one.
        if (!FlagChecker.isDay(lastClick)) {
            val prefs = MmkvStorage.getPrefs(AdSdkManager.application)
            prefs.putInt(key, 0)
            return 0
        }
        val prefs = MmkvStorage.getPrefs(AdSdkManager.application)
        return prefs.getInt(key, 0)
    }

    /**
     * 保存总点击次数
     * @param value
     * @param adType
     * @param adSourceType
     */
    private fun saveTotalClicks(
        value: Int,
        adType: AdType,
        adSourceType: AdSourceType,
    ) {
        // Writes the value as given. The daily reset lives only in getTotalClicks, so callers read
        // through it before adding to the total.
        val key =
            StringLookup.decode("", "") + adType.key + "" + adSourceType.key
        val preferences = MmkvStorage.getPrefs(AdSdkManager.application)
        preferences.putInt(key, value)
    }

    /**
     * 保存展示次数
     * @param count 次数
     * @param adType
     * @param adSourceType
     */
    private fun saveImpressionCount(
        count: Int,
        adType: AdType,
        adSourceType: AdSourceType,
    ) {
        val key =
            StringLookup.decode("", "") + adType.key + "" + adSourceType.key
        val preferences = MmkvStorage.getPrefs(AdSdkManager.application)
        preferences.putInt(key, count)
    }

    /**
     * 保存第一次曝光的时间
     * @param lastTime
     * @param adType
     * @param adSourceType
     */
    private fun saveFirstImpressionTime(
        lastTime: Long,
        adType: AdType,
        adSourceType: AdSourceType,
    ) {
        // Marks the start of the impression window that canShowAd measures against impLimitTime.
        // recordImpression writes it only when the stored count is 0 or less.
        val key =
            StringLookup.decode("", "") + adType.key + "" + adSourceType.key
        val preferences = MmkvStorage.getPrefs(AdSdkManager.application)
        preferences.putLong(key, lastTime)
    }

    /**
     * 保存点击次数
     * @param totalClick 次数
     * @param adType
     * @param adSourceType
     */
    private fun saveClickCount(
        totalClick: Int,
        adType: AdType,
        adSourceType: AdSourceType,
    ) {
        // Holds the click count for the current window, compared with clickLimit. canShowAd and
        // recordImpression write 0 here to start a new window.
        val key =
            StringLookup.decode("", "") + adType.key + "" + adSourceType.key
        val preferences = MmkvStorage.getPrefs(AdSdkManager.application)
        preferences.putInt(key, totalClick)
    }

    /**
     * 保存最后一次点击的时间
     * @param lastTime
     * @param adType
     * @param adSourceType
     */
    private fun saveLastClickTime(
        lastTime: Long,
        adType: AdType,
        adSourceType: AdSourceType,
    ) {
        // Read back by getTotalClicks for the daily reset and by canShowAd for the cool-down that
        // follows reaching clickLimit.
        val key =
            StringLookup.decode("", "") + adType.key + "" + adSourceType.key
        val preferences = MmkvStorage.getPrefs(AdSdkManager.application)
        preferences.putLong(key, lastTime)
    }

    /**
     * 上报点击事件
     * @param adUnit
     * @param adType
     * @param adSourceType
     * @param sessionId
     * @param totalClick
     * @param isTodayLimit
     * @param isOnceLimit
     */
    private fun reportClick(
        adUnit: String?, adType: AdType, adSourceType: AdSourceType,
        sessionId: String?, totalClick: Int, isTodayLimit: Boolean, isOnceLimit: Boolean,
    ) {
        // The field names and the event name all come from StringLookup. The payload carries the
        // lowercased type, the source key, the session id, the new total and both limit flags.
        val json = JSONObject()
        json.put(StringLookup.decode("", ""), StringLookup.decode("", ""))
        // Locale.ROOT keeps the lowercased name the same whatever the device locale is.
        json.put(StringLookup.decode("", ""), adType.name.lowercase(Locale.ROOT))
        json.put(StringLookup.decode("", ""), adSourceType.key)
        json.put(StringLookup.decode("", ""), sessionId)
        json.put(StringLookup.decode("", ""), totalClick)
        json.put(StringLookup.decode("", ""), isTodayLimit)
        json.put(StringLookup.decode("", ""), isOnceLimit)
        json.put(StringLookup.decode("", ""), adUnit)
        TrackerFacade.track(
            StringLookup.decode("", ""), json
        )
    }

    /**
     * 上报展示事件
     * @param adUnit
     * @param adType
     * @param adSourceType
     * @param sessionId
     * @param totalImp
     * @param isLimit
     */
    private fun reportImpression(
        adUnit: String?,
        adType: AdType,
        adSourceType: AdSourceType,
        sessionId: String?,
        totalImp: Int,
        isLimit: Boolean,
    ) {
        // Uses the same layout as reportClick, but carries the impression count and a single flag
        // for reaching impLimit.
        val json = JSONObject()
        json.put(StringLookup.decode("", ""), StringLookup.decode("", ""))
        json.put(StringLookup.decode("", ""), adType.name.lowercase(Locale.ROOT))
        json.put(StringLookup.decode("", ""), adSourceType.key)
        json.put(StringLookup.decode("", ""), sessionId)
        json.put(StringLookup.decode("", ""), totalImp)
        json.put(StringLookup.decode("", ""), isLimit)
        json.put(StringLookup.decode("", ""), adUnit)
        TrackerFacade.track(
            StringLookup.decode("", ""), json
        )
    }

    /**
     * 获取广告源配置
     *
     * @param adType
     * @return
     */
    private fun getSourceConfig(adType: AdType): AdLimitSourceConfig? {
        var config: AdLimitSourceConfig? = null
        // Only app-open, rewarded and interstitial ads have limit settings. Any other type, or a
        // null config before setConfig, yields null, and callers then skip every limit.
        config = when (adType) {
            AdType.APP_OPEN -> this.config?.appOpen
            AdType.REWARDED -> this.config?.reward
            AdType.INTERSTITIAL -> this.config?.inter
            else -> null
        }
        return config
    }

    /**
     * 获取最后一次点击的时间
     * @param adType
     * @param adSourceType
     * @return
     */
    private fun getLastClickTime(adType: AdType, adSourceType: AdSourceType): Long {
        // Returns 0 when no click has been stored yet.
        val key =
            StringLookup.decode("", "") + adType.key + "" + adSourceType.key
        val prefs = MmkvStorage.getPrefs(AdSdkManager.application)
        return prefs.getLong(key, 0)
    }

    /**
     * 获取曝光次数
     * @param adType
     * @param adSourceType
     * @return
     */
    private fun getImpressionCount(adType: AdType, adSourceType: AdSourceType): Int {
        val key =
            StringLookup.decode("", "") + adType.key + "" + adSourceType.key
        val prefs = MmkvStorage.getPrefs(AdSdkManager.application)
        return prefs.getInt(key, 0)
    }

    /**
     * 获取第一次曝光的时间
     * @param adType
     * @param adSourceType
     * @return
     */
    private fun getFirstImpressionTime(adType: AdType, adSourceType: AdSourceType): Long {
        val key =
            StringLookup.decode("", "") + adType.key + "" + adSourceType.key
        val prefs = MmkvStorage.getPrefs(AdSdkManager.application)
        // Returns 0 when nothing is stored, so the window check in canShowAd sees an expired
        // window and zeroes the impression count.
        return prefs.getLong(key, 0)
    }

    /**
     * 获取点击次数
     * @param adType
     * @param adSourceType
     * @return
     */
    private fun getClickCount(adType: AdType, adSourceType: AdSourceType): Int {
        val key =
            StringLookup.decode("", "") + adType.key + "" + adSourceType.key
        val prefs = MmkvStorage.getPrefs(AdSdkManager.application)
        return prefs.getInt(key, 0)
    }

    /**
     * 广告展示限制
     *
     * @param adType
     * @param adSourceType
     * @return true: 允许展示
     */
    fun canShowAd(adType: AdType, adSourceType: AdSourceType): Boolean {

        /**
         * 点击限制
         */
        run {
            // With no config for this type, the click checks are skipped entirely.
            val config = getSourceConfig(adType)


            if (null != config) {
                val config1 = config.clickLimitConfig
                if (null != config1) {
                    // Reading the total can itself zero it for a new day. The total blocks
                    // outright once it reaches clickTotalLimit, with no time window.
                    val totalClick = getTotalClicks(adType, adSourceType)
                    val lastClick = getLastClickTime(adType, adSourceType)
                    val clickCount = getClickCount(adType, adSourceType)

                    //超过最多点击次数
                    if (totalClick >= config1.clickTotalLimit) {
                        EventLogger.log(
                            logTag,
                            StringLookup.decode("", "") + totalClick + StringLookup.decode("", "") +
                                config1.clickTotalLimit + StringLookup.decode("", "")
                        )
                        return false
                    }
                    //超过最大点击限制和时间
                    val canShow = clickCount < config1.clickLimit
                    // The cool-down applies only when clickCount has reached clickLimit and the
                    // last click is under clickLimitTime seconds old. Example: with clickLimit 3
                    // and clickLimitTime 60, a count of 3 with the last click 30 s ago gives 30000
                    // < 60000 ms, so showing is blocked. At 90 s it is not blocked, and the else
                    // branch zeroes the count instead.
                    var time = clickCount >= config1.clickLimit
                    time = time && (System.currentTimeMillis() - lastClick
                            < config1.clickLimitTime * 1000)
                    if (!canShow && time) {
                        EventLogger.log(
                            logTag,
                            StringLookup.decode("", "") + clickCount + StringLookup.decode("", "") +
                                config1.clickLimit + StringLookup.decode("", "") + config1.clickLimitTime + ""
                        )
                        return false
                    } else if (!canShow) {
                        EventLogger.log(
                            logTag,
                            StringLookup.decode("", "") + config1.clickLimitTime + StringLookup.decode("", "")
                        )
                        // Once the cool-down has passed, the count is zeroed and checking
                        // continues to the show limits rather than returning.
                        saveClickCount(0, adType, adSourceType)
                    }
                }
            }
        }


        /**
         * 展示限制
         */
        run {
            val config = getSourceConfig(adType)
            if (null != config) {
                val config1 = config.showLimitConfig
                if (null != config1) {

                    val now = System.currentTimeMillis()
                    val time = getFirstImpressionTime(adType, adSourceType)

                    // Example: with impLimitTime 3600, the count is cleared 3600 s after the first
                    // impression. The first-impression time itself stays until recordImpression
                    // sees a count of 0 and stores a new one, so the next window starts at the
                    // next impression.
                    if ((now - time) >= config1.impLimitTime * 1000) {
                        saveImpressionCount(0, adType, adSourceType)
                    }

                    // 每天一次
                    val limitDay = config1.limitDay == 1

                    // When limitDay is 1 and AdConfig2.isReported() returns true, showing is
                    // blocked regardless of the impression count.
                    if (limitDay && AdConfig2.isReported()) {
                        EventLogger.log(
                            logTag,
                            StringLookup.decode("", "")
                        )
                        return false
                    }
                    val imps = getImpressionCount(adType, adSourceType)
                    // Example: with impLimit 4, the fifth show in a window is refused after four
                    // recorded impressions.
                    if (imps >= config1.impLimit) {
                        EventLogger.log(
                            logTag,
                            adType.name + StringLookup.decode("", "") + config1.impLimit +
                                StringLookup.decode("", "")
                        )
                        return false
                    }
                }
            }
        }

        // Reached when no check returned false, which includes every case without a config for
        // this type.
        return true
    }

    /**
     * 记录展示次数
     *
     * @param adType
     * @param adSourceType
     */
    fun recordImpression(
        adUnit: String,
        adType: AdType,
        adSourceType: AdSourceType,
        adLoader: BaseAd,
    ) {
        // Only AdMob and FB impressions are counted. Other sources change nothing and send no
        // event.
        if ((!Objects.equals(adSourceType, AdSourceType.ADMOB) &&
                    (!Objects.equals(adSourceType, AdSourceType.FB)))
        ) {
            return
        }
        val clickCount = getClickCount(adType, adSourceType)
        val config = getSourceConfig(adType)
        if (null != config) {
            val clickConfig = config.clickLimitConfig
            // A click count still below clickLimit is cleared on each impression, so only a count
            // that reached the limit carries into canShowAd's cool-down. Example: with clickLimit
            // 3, two clicks followed by a new impression leave 0.
            if (null != clickConfig && clickCount < clickConfig.clickLimit) {
                saveClickCount(0, adType, adSourceType)
            }
        }
        //本地保存曝光次数
        var imps = getImpressionCount(adType, adSourceType)
        //判断是否第一次展示
        if (imps <= 0) {
            // 第一次曝光时间
            saveFirstImpressionTime(System.currentTimeMillis(), adType, adSourceType)
        }
        // The pre-increment makes both the stored value and the reported value include this
        // impression: a stored 2 becomes 3 in both places.
        saveImpressionCount(++imps, adType, adSourceType)

        EventLogger.log(
            logTag, adType.name + StringLookup.decode("", "") + imps
        )

        var config1 = getSourceConfig(adType)
        var config2: AdLimitShowConfig? = null
        if (null != config1) {
            config2 = config1.showLimitConfig
        }
        // This default of 5 only sets the reported isLimit flag when there is no show config;
        // canShowAd applies no show limit in that case.
        var limitShow = 5
        if (null != config2) {
            limitShow = config2.impLimit
        }
        val finalImps1 = imps

        //报事件
        val isLimit = (finalImps1 >= limitShow)
        // The session id is taken from the loader so the event can be tied to that ad instance.
        reportImpression(adUnit, adType, adSourceType, adLoader.sessionId, finalImps1, isLimit)
    }

    /**
     * Replaces the whole config, and null turns every limit off. Counters already stored are left
     * as they are.
     */
    fun setConfig(busData: AdLimitConfigData?) {
        config = busData
    }

    /**
     * 记录点击次数
     *
     * @param adType
     * @param adSourceType
     */
    fun recordClick(
        adUnit: String, adType: AdType, adSourceType: AdSourceType,
        adLoader: BaseAd, callback: Action<CallbackData>,
    ) {

        // Clicks from sources other than AdMob and FB are ignored, matching recordImpression.
        if (!Objects.equals(adSourceType, AdSourceType.ADMOB) &&
            !Objects.equals(adSourceType, AdSourceType.FB)
        ) {
            return
        }

        /**
         * 计算本地点击次数
         */
        var clickCount = getClickCount(adType, adSourceType)
        // clickCount now includes this click and is used below both for closing the ad and for the
        // report.
        saveClickCount(++clickCount, adType, adSourceType)
        // Must run before saveLastClickTime, because the daily reset in getTotalClicks compares
        // against the previous click time.
        val totalClick = getTotalClicks(adType, adSourceType)
        saveTotalClicks(totalClick + 1, adType, adSourceType)
        // 记录最后一次点击时间
        saveLastClickTime(System.currentTimeMillis(), adType, adSourceType)


        val config = getSourceConfig(adType)
        if (null != config) {
            val clickConfig = config.clickLimitConfig
            if (null != clickConfig) {
                // Example: with clickLimit 2, the first and second clicks pass, and the third
                // gives 3 > 2 and finishes adActivity if one is set. canShowAd already blocks new
                // shows from a count of 2, because it compares with >=.
                val maxClick = clickConfig.clickLimit
                //触发界面关闭
                if (clickCount > maxClick) {
                    EventLogger.log(
                        logTag,
                        StringLookup.decode("", "") + maxClick + StringLookup.decode("", "") +
                            adLoader.adActivity?.localClassName
                    )
                    adLoader.adActivity?.finish()
                }
            }
        }
        var config1 = getSourceConfig(adType)

        var config2: AdLimitClickConfig? = null
        if (null != config1) {
            config2 = config1.clickLimitConfig
        }
        // The defaults 10 and 5 only affect the reported flags when the config has no click
        // settings.
        var limitTotal = 10
        if (null != config2) {
            limitTotal = config2.clickTotalLimit
        }

        var config3 = getSourceConfig(adType)

        var config4: AdLimitClickConfig? = null
        if (null != config3) {
            config4 = config3.clickLimitConfig
        }

        var limitClick = 5
        if (null != config4) {
            limitClick = config4.clickLimit
        }

        EventLogger.log(
            logTag, StringLookup.decode("", "") + (totalClick + 1)
        )

        EventLogger.log(
            logTag, StringLookup.decode("", "") + clickCount
        )

        val finalClick = clickCount
        val finalTotal = totalClick + 1


        //上报点击
        val isTotalLimit = (finalTotal >= limitTotal)
        // The flags use >=, so with limitClick 5 the fifth click is flagged, while the activity is
        // finished only from the sixth.
        val isClickOnce = (finalClick >= limitClick)
        reportClick(
            adUnit, adType, adSourceType, adLoader.sessionId, finalTotal, isTotalLimit,
            isClickOnce
        )
    }


    /**
     * Builds an explicit intent for a class in the app's own package, with the class name decoded
     * by StringLookup, and starts it through safedkContextStartActivity.
     */
    fun launchActivity(context: Context) {
        val i = Intent()
        i.setComponent(
            ComponentName(
                context.packageName,
                StringLookup.decode("", "")
            )
        )
        safedkContextStartActivity(context, i)
    }

    /**
     * Each canShowAd call can zero stored counters, so this has the same side effects as checking
     * both sources.
     */
    fun getAdUnitId(adType: AdType): String {
        var unitId = ""
        val admob = canShowAd(adType, AdSourceType.ADMOB)
        val fb = canShowAd(adType, AdSourceType.FB)
        val config = getSourceConfig(adType)
        var unitAll = ""
        if (null != config) {
            unitAll = config.unitIdAll ?: ""
        }
        val config1 = getSourceConfig(adType)
        var unitAdmob = ""
        if (null != config1) {
            unitAdmob = config1.unitIdAdMob ?: ""
        }
        val config2 = getSourceConfig(adType)
        var unitFb = ""
        if (null != config2) {
            unitFb = config2.unitIdFb ?: ""
        }

        // Example: with both sources allowed, an empty unitIdAll, AdMob unit "a" and FB unit "b",
        // the result is "a". With only FB allowed it is "b", and with neither allowed or no config
        // it is an empty string.
        if (admob && fb) {
            if (StringUtils.isEmpty(unitAll)) {
                unitAll = unitAdmob
            }

            if (StringUtils.isEmpty(unitAll)) {
                unitAll = unitFb
            }
            unitId = unitAll
        } else if (admob) {
            unitId = unitAdmob
        } else if (fb) {
            unitId = unitFb
        }
        return unitId
    }

    /**
     * 记录日志后启动界面，intent 为空时不启动
     */
    @JvmStatic
    fun safedkContextStartActivity(context: Context, intent: Intent?) {
        Logger.d("")
        // A null intent starts nothing and only the log call runs.
        if (intent == null) {
            return
        }
        context.startActivity(intent)
    }

}
