package factory

import ad.base.BaseAd
import ad.base.NativeAdViewBinder
import android.app.Activity

/**
 * Creates the ad loaders of the app by name: the name is the loader's class name, and a loader is
 * built with (activity, scene), or (activity, binder, scene) for native ads.
 */
object AdFactory {

    class Builder(private val create: () -> BaseAd) {
        fun build(): BaseAd = create()
    }

    class Creator(private val loaderClass: Class<*>) {
        fun newLoader(activity: Activity, scene: String): Builder = Builder {
            loaderClass.getConstructor(Activity::class.java, String::class.java)
                .newInstance(activity, scene) as BaseAd
        }

        fun newLoader(activity: Activity, binder: NativeAdViewBinder, scene: String): Builder = Builder {
            loaderClass.getConstructor(Activity::class.java, NativeAdViewBinder::class.java, String::class.java)
                .newInstance(activity, binder, scene) as BaseAd
        }
    }

    private val creators = mutableMapOf<String, Creator>()

    @Synchronized
    fun getCreator(name: String): Creator = creators.getOrPut(name) { Creator(Class.forName(name)) }
}
