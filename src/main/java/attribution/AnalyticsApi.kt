package attribution

import ad.base.AdType2
import android.app.Application
import com.fd.fdadbase.data.AdRevenue
import org.json.JSONObject

/** The attribution SDK as the app drives it (implemented by com.fd.fd1232.AttributionSdk). */
interface AnalyticsApi {
    fun init(
        application: Application,
        appKey: String,
        enableLog: Boolean,
        isDebug: Boolean,
        distinctId: String,
        initListener: InitListener
    )

    fun trackAdRevenue(adRevenue: AdRevenue, mediation: String, adType: AdType2)

    fun trackEvent(eventName: String, properties: JSONObject?)
}
