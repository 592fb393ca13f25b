package app.ads.config

import app.ads.loader.AdConfig2
import app.ads.loader.AdFormat2
import app.ads.loader.AdStatus
import app.ads.mediation.BaseAdAdapter
import com.torrerix.xcolor.data.AdStrategyData

/**
 * Adapter registry and load strategy of the app's own ad layer: the init parameter (fixed source),
 * the per-format bidding/waterfall config and timeouts from AdStrategyData, and one adapter per source.
 */
object AdConfigManager {

    /** Adapter classes by source; each is created once, by class name, when first asked for. */
    private val adapterClasses = mapOf(
        AdStatus.MAX to "ad.manager.MaxMediationAdapter",
        AdStatus.SECONDARY to "admob.adapter.AdmobXColorAdapter",
        AdStatus.ADMOB to "admob.adapter.AdmobXColorAdapter",
        AdStatus.BIGO to "ads.init.BigoAdapter",
        AdStatus.MINTEGRAL to "adapter.mintegral.MtgXColorAdapter",
        AdStatus.MONETRIX to "adsdk.init.MonetrixAdapter",
        AdStatus.MITERIX to "miterix.adapter.MiterixAdapter",
        AdStatus.OKSPIN to "velmetro.OkSpinXColorAdapter"
    )
    private val adapters = mutableMapOf<String, BaseAdAdapter>()

    @Volatile
    private var initParameter: AdConfig2? = null

    @Volatile
    private var strategy: AdStrategyData? = null

    fun getInstance(): AdConfigManager = this

    fun setInitParameter(config: AdConfig2?) {
        initParameter = config
    }

    fun setStrategy(data: AdStrategyData?) {
        strategy = data
    }

    fun getInitParameter(): AdConfig2? = initParameter

    fun getAdConfig(): AdConfig2? = initParameter

    fun getAdCmpConfig(format: AdFormat2): AdStrategyData.AdCmpConfig? =
        strategy?.ad_mapping?.getAdConfig(format.typeName.lowercase())

    fun getBiddingTimeout(): Long = strategy?.ad_mapping?.strategy?.bidding_timeout ?: 5000L

    fun getWaterfallTimeout(): Long = strategy?.ad_mapping?.strategy?.waterfall_timeout ?: 5000L

    /** The app id configured for a source (appid map of the strategy). */
    fun getAdSourceName(source: String): String = strategy?.ad_mapping?.appid?.get(source) ?: ""

    /** The app key configured for a source (appkey map of the strategy). */
    fun getDisplayName(source: String): String = strategy?.ad_mapping?.appkey?.get(source) ?: ""

    @Synchronized
    fun getAdapter(type: AdStatus): BaseAdAdapter? {
        val className = adapterClasses[type] ?: return null
        adapters[className]?.let { return it }
        val adapter = try {
            Class.forName(className).getDeclaredConstructor().newInstance() as? BaseAdAdapter
        } catch (e: ReflectiveOperationException) {
            null
        } catch (e: LinkageError) {
            null
        } ?: return null
        adapters[className] = adapter
        return adapter
    }

    /** Puts an adapter in place of the one made by class name (a source the build supplies itself). */
    @Synchronized
    fun registerAdapter(type: AdStatus, adapter: BaseAdAdapter) {
        adapterClasses[type]?.let { adapters[it] = adapter }
    }
}
