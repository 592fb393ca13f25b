package com.torrerix.component

import android.app.Application
import android.content.ComponentName
import android.content.pm.ProviderInfo
import android.os.Looper
import app.component.helper.ComponentHelper
import app.component.helper.ComponentOptions
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.torrerix.component.provider.CommonContextProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** Starts the component the way the app's start does (MyApplication.initComponentHelper + init). */
object ComponentTestSupport {
    const val LAUNCHER = "com.fd.fd123.activity.MainActivity"
    val events = mutableListOf<String>()
    /** The stand-in backend the component's server address points at. */
    val server by lazy { StandInServer() }

    /** Process start: the manifest's providers (Robolectric does not create them), then the app's component setup. */
    fun start(): Application {
        val app = RuntimeEnvironment.getApplication()
        if (FirebaseApp.getApps(app).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${app.packageName}.firebaseinitprovider")
        }
        // as the system attaches it: with the Application as its context
        CommonContextProvider().attachInfo(app, ProviderInfo().apply { authority = "${app.packageName}.commonContextProvider" })
        val options = ComponentOptions(
            { server.url() },
            { mapOf("channel" to "test") },
            { "app-key" },
            { "data-key" },
            { "device-1" },
            { false },
            { false },
            { name, _ -> events += name },
        )
        ComponentHelper.setActivityCount(0)
        ComponentHelper.initialize(app, ComponentName(app, LAUNCHER), null, options)
        ComponentHelper.init(app)
        idle()
        return app
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun await(what: String, ms: Long = 5000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            idle()
        }
    }
}
