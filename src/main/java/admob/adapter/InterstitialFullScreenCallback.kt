/*
 * Relays the full-screen events of a shown interstitial to the adapter's interstitial loader. Each
 * event is logged under the adapter's tag with the loader's ad unit. Most events then update the
 * loader's ad and loaded state and call its optional listener. Dismissal drops only the ad
 * reference. Showing, or failing to show, also clears loaded and calls refresh on the loader
 * before the listener is told. The loader is fetched again from the adapter on each access rather
 * than kept in a field.
 */
package admob.adapter

import android.util.Log
import com.fd.fdadbase.data.AdErrorInfo
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialFullScreenCallback(private val adapter: AdmobXColorAdapter) :
    FullScreenContentCallback() {
    override fun onAdClicked() {
        super.onAdClicked()
        Log.d(
            AdmobXColorAdapter.getTag(adapter),
            "showInterstitialAd-onAdClicked-" + AdmobXColorAdapter.getInterstitialLoader(adapter).info.adUnit
        )
        AdmobXColorAdapter.getInterstitialLoader(adapter).listener?.onAdClicked(AdmobXColorAdapter.getInterstitialLoader(adapter))
    }

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        Log.d(
            AdmobXColorAdapter.getTag(adapter),
            "showInterstitialAd-onAdDismissedFullScreenContent-" + AdmobXColorAdapter.getInterstitialLoader(
                adapter).info.adUnit
        )
        // loaded is not reset here because onAdShowedFullScreenContent has already cleared it for
        // an ad that appeared.
        AdmobXColorAdapter.getInterstitialLoader(adapter).ad = null
        AdmobXColorAdapter.getInterstitialLoader(adapter).listener?.onAdClosed(AdmobXColorAdapter.getInterstitialLoader(adapter))
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        super.onAdFailedToShowFullScreenContent(error)
        Log.d(
            AdmobXColorAdapter.getTag(adapter),
            "showInterstitialAd-onAdFailedToShowFullScreenContent-" + AdmobXColorAdapter.getInterstitialLoader(
                adapter).info.adUnit + "-" + error.message
        )
        // A failed show discards the ad and clears loaded before refresh, so the loader no longer
        // reports a usable ad; the listener is told last, with the SDK code and message copied
        // into AdErrorInfo.
        AdmobXColorAdapter.getInterstitialLoader(adapter).ad = null
        AdmobXColorAdapter.getInterstitialLoader(adapter).loaded = false
        AdmobXColorAdapter.getInterstitialLoader(adapter).refresh()
        val errorInfo = AdErrorInfo()
        errorInfo.code = error.code
        errorInfo.msg = error.message
        AdmobXColorAdapter.getInterstitialLoader(adapter).listener?.onAdShowFailed(errorInfo)
    }

    /**
     * Impressions are only logged, and no listener call is made.
     */
    override fun onAdImpression() {
        super.onAdImpression()
        Log.d(
            AdmobXColorAdapter.getTag(adapter),
            "showInterstitialAd-onAdImpression-" + AdmobXColorAdapter.getInterstitialLoader(adapter).info.adUnit
        )
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        Log.d(
            AdmobXColorAdapter.getTag(adapter),
            "showInterstitialAd-onAdShowedFullScreenContent-" + AdmobXColorAdapter.getInterstitialLoader(
                adapter).info.adUnit
        )
        // Once shown, the ad is spent, so loaded is cleared and refresh runs before onAdShown; the
        // ad reference stays until dismissal.
        AdmobXColorAdapter.getInterstitialLoader(adapter).loaded = false
        AdmobXColorAdapter.getInterstitialLoader(adapter).refresh()
        AdmobXColorAdapter.getInterstitialLoader(adapter).listener?.onAdShown(AdmobXColorAdapter.getInterstitialLoader(adapter))
    }
}
