package com.fd.fd123

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Not a unit test (no assertions): the body of RunApp; surefire skips it by name (see pom excludes). */
@RunWith(ProvidersFirstRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchScreen {
    private val server get() = AppHost.server

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        val intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no LAUNCHER activity in manifest")
        println("Launcher: ${intent.component?.className}")
        var activity: Activity = Robolectric.buildActivity(launchable(intent), intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // follow the app: each activity that the one on screen starts is opened in its turn
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            println("Started: ${next.component?.className}")
            activity = Robolectric.buildActivity(launchable(next), next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("On screen: ${activity.javaClass.name}")
        server.requests().forEach { println("Server saw: ${it.path} ${it.body.toString().take(160)}") }
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File(System.getProperty("screenshot", "target/screenshots/launch.png"))
        out.parentFile.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        dump(root, 0)
    }

    @Suppress("UNCHECKED_CAST")
    private fun launchable(intent: Intent) = Class.forName(intent.component!!.className) as Class<out Activity>

    private fun dump(v: View, depth: Int) {
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
