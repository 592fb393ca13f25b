package app.ads.loader

import ad.base.AdSourceType
import ad.base.AdType
import app.ads.mediation.AdUnitParams

/**
 * 广告加载参数实现类
 * 封装广告加载所需的参数信息，提供对AdUnitParams接口的具体实现
 *
 * @param adUnitId 广告单元ID，用于标识特定的广告位置
 * @param adNetworkName the strategy's placement id for the source, which Mintegral loads by
 * @param ecpmValue 有效每千次展示收益（Effective Cost Per Mille），整数值形式提供，表示该广告的收益潜力
 * @param loader 广告加载器实例，用于检查广告源是否被允许加载
 * @param adSourceInfo 广告源来源信息，包含具体的广告实例信息
 */
internal class LoaderAdUnitParams(
    private val adUnitId: String,
    private val adNetworkName: String,
    private val ecpmValue: Int,
    private val loader: BaseAdLoader<*>,
    private val adSourceInfo: ad.base.AdSourceInfo
) : AdUnitParams {
    override fun getAdUnitId(): String = adUnitId

    override fun getAdNetworkName(): String = adNetworkName

    override fun getAdSourceInfo(): ad.base.AdSourceInfo = adSourceInfo

    /**
     * 获取ECPM（有效每千次展示收益）
     *
     * @return 返回以double类型表示的ECPM值
     */
    override fun getEcpm(): Double {
        return ecpmValue.toDouble()
    }

    // 交由加载器判断该广告源与广告类型是否允许加载
    override fun isSupported(adSourceType: AdSourceType, adType: AdType): Boolean {
        return loader.isAdSourceAllowed(adSourceType, adType)
    }

}
