/*
 * Collects analytics events and user properties and hands them to a ShenceService dispatcher
 * created in initialize, which must run before any other call because the context and dispatcher
 * are only set there. A shared superProperties object, built from device data and extended under
 * lock, is copied into every event. Each event merges caller properties and network info into its
 * own copy before upload. trackAppStart adds a resume flag and sets the boolean flags that track
 * reads to decide when to send an app start first.
 */
package analytics

import android.content.Context
import android.text.TextUtils
import device.util.DeviceInfo as DeviceUtil
import evviNex.DeviceInfo2
import evviNex.HttpRequest
import evviNex.ShenceService
import org.json.JSONObject

class BannerAdHolder {

    companion object {

        private var instance: BannerAdHolder? = null

        /**
         * Double-checked creation: the inner check stops a thread that waited on the class lock
         * from building a second instance.
         */
        fun getInstance(): BannerAdHolder {
            if (instance == null) {
                synchronized(BannerAdHolder::class.java) {
                    if (instance == null) {
                        instance = BannerAdHolder()
                    }
                }
            }
            return instance!!
        }
    }

    private lateinit var applicationContext: Context
    private var dispatcher: ShenceService? = null
    private var superProperties: JSONObject? = null
    private val lock = Any()
    /**
     * Stays true from the moment an $AppStart upload begins until its JsonCallback runs; while it
     * is false and inForeground is false, track first sends a non-resume app start.
     */
    private var appStartPending = true
    /**
     * Checked by updateProfile, track and trackSignUp; when false they send nothing.
     */
    private var enabled = true

    /**
     * 属性更新
     */
    fun updateProfile(properties: JSONObject) {
        if (!enabled) {
            return
        }
        // Both callbacks ignore their results, so upload outcomes never reach the caller.
        dispatcher!!.uploadNewUserProperty(properties, object : HttpRequest.ResultCallback{
            override fun onResult(p0: JSONObject?) {
            }
        },object : HttpRequest.JsonCallback{
            override fun onResult(p0: JSONObject?) {
            }
        })
    }

    private var inForeground = false
    private var startTracked = false

    /**
     * 通过 event 上传事件
     */
    fun track(evenName: String, json: JSONObject?) {
        // This runs before the enabled check, so the app start is attempted even when enabled is
        // false. Example: once a first-launch start's callback has run, appStartPending and
        // startTracked are false, so the next track sends another trackAppStart(false).
        if (!appStartPending && !inForeground) {
            trackAppStart(false)
        }
        if (!enabled) {
            return
        }
        // The !! throws when json is null; removing $device_id mutates the caller's object.
        if (json!!.has("\$device_id")) {
            json.remove("\$device_id")
        }
        // Copying by reparsing under lock keeps concurrent mergeSuperProperties calls from
        // changing the object mid-serialization, and lets this event edit only its own copy.
        val jsonProperties = synchronized(lock) {
            JSONObject(superProperties.toString())
        }

        // The merged jsonProperties, not json, is what gets uploaded.
        DeviceUtil.mergeJson(json, jsonProperties)
        DeviceInfo2.addNetworkInfo(applicationContext, jsonProperties)

        dispatcher!!.uploadEvent(evenName, jsonProperties, object : HttpRequest.ResultCallback{
            override fun onResult(p0: JSONObject?) {
            }
        },object : HttpRequest.JsonCallback{
            override fun onResult(p0: JSONObject?) {
            }
        })
    }


    /**
     * @param resumeFromBackground true 为激活启动，false 为第一次启动
     */
    fun trackAppStart(resumeFromBackground: Boolean) {
        // A first-launch start is skipped while a previous one is still awaiting its JsonCallback;
        // resume starts are never skipped.
        if (!resumeFromBackground) {
            if (startTracked) {
                return
            }
            startTracked = true
        }
        inForeground = resumeFromBackground
        val jsonProperties = synchronized(lock) {
            JSONObject(superProperties.toString())
        }

        jsonProperties.put("\$resume_from_background", resumeFromBackground)

        DeviceInfo2.addNetworkInfo(applicationContext, jsonProperties)

        // Set before upload so a track call made while this start is in flight does not trigger
        // another.
        appStartPending = true
        dispatcher!!.uploadEvent("\$AppStart", jsonProperties, object : HttpRequest.ResultCallback{
            override fun onResult(p0: JSONObject?) {
            }
        },object : HttpRequest.JsonCallback{
            override fun onResult(p0: JSONObject?) {
                appStartPending = false
                if (!resumeFromBackground) {
                    startTracked = false
                }
            }
        })
    }

    /**
     * 初始化，进行正式的数据采集
     */
    fun initialize(context: Context, properties: JSONObject?) {
        applicationContext = context
        // Replaces superProperties on every call, discarding anything merged earlier.
        superProperties = DeviceInfo2.buildProperties(applicationContext)
        dispatcher = ShenceService(applicationContext)
        properties?.let { mergeSuperProperties(it) }

        // google 用户 ID
        val googleId = DeviceUtil.getGoogleId()
        // An empty Google ID adds nothing; otherwise the encoded value goes into both the super
        // properties and the user profile.
        if (!TextUtils.isEmpty(googleId)) {
            val json = JSONObject()
            json.put("xm_googleId", androidx.core.app.util.EncodeUtils.androidSin(googleId))

            mergeSuperProperties(json)
            updateProfile(json)
        }
        // Runs last because track needs the dispatcher and superProperties set above.
        checkFirstInstall()
    }


    fun mergeSuperProperties(properties: JSONObject) {
        // Mutates the caller's object; the merge target is shared with event copies, hence the
        // lock.
        if (properties.has("\$device_id")) {
            properties.remove("\$device_id")
        }
        synchronized(lock) {
            DeviceUtil.mergeJson(properties, superProperties!!)
        }
    }

    fun checkFirstInstall() {
        if (DeviceUtil.isFirstLaunch(applicationContext)) {
            val json = JSONObject()
            json.put("\$is_first_time", true)
            // track also runs its app-start check here, during initialize.
            track("first_install", json)
        }
    }
    fun trackSignUp(properties: JSONObject) {
        if (!enabled) {
            return
        }
        // Uses uploadUserProperty rather than updateProfile's uploadNewUserProperty; results are
        // ignored.
        dispatcher!!.uploadUserProperty(properties, object : HttpRequest.ResultCallback{
            override fun onResult(p0: JSONObject?) {
            }
        },object : HttpRequest.JsonCallback{
            override fun onResult(p0: JSONObject?) {
            }
        })
    }

}
