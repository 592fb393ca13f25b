package io.bidmachine.rendering

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import io.bidmachine.rendering.internal.CoroutineDispatchers
import io.bidmachine.rendering.internal.gradient.BlerpBitmapShader
import io.bidmachine.rendering.internal.gradient.ConditionalShader
import io.bidmachine.rendering.internal.gradient.LinearGradientShader
import io.bidmachine.rendering.internal.groups.DefaultStateGroupController
import io.bidmachine.rendering.internal.groups.InverseStateGroupCondition
import io.bidmachine.rendering.internal.screenshot.ScreenshotCapture
import io.bidmachine.rendering.internal.screenshot.ScreenshotListener
import io.bidmachine.rendering.internal.state.AdState
import io.bidmachine.rendering.internal.state.AdStateEvent
import io.bidmachine.rendering.internal.state.AdStateHost
import io.bidmachine.rendering.internal.state.AdStateListener
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** BidMachine's rendering pieces as its ad views drive them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RenderingJobsTest {

    @Test
    fun stateMachineMovesThroughItsStatesAndTellsItsObservers() {
        val state = AdStateHost("banner", CoroutineDispatchers())
        val scope = state.observer
        val events = mutableListOf<AdStateEvent>()
        state.addObserver(object : AdStateListener {
            override fun onAdStateChanged(source: AdState, event: AdStateEvent) {
                events += event
            }
        })

        assertTrue(state.startLoading())
        assertFalse(state.startLoading())
        assertTrue(state.markLoaded(true))
        assertTrue(state.isReady())
        assertFalse(state.markLoaded(true))
        state.initiateShow()
        state.markShown()
        state.markAppeared(true)
        state.markAppeared(true)
        state.markClicked()
        state.markClicked()
        state.markAppeared(false)
        state.markFinished()
        state.destroy()
        println("state machine transitions: $events")

        assertEquals(
            listOf(
                AdStateEvent.LoadingStarted, AdStateEvent.Loaded, AdStateEvent.ShowInitiated, AdStateEvent.Shown,
                AdStateEvent.Appeared, AdStateEvent.Clicked, AdStateEvent.Disappeared, AdStateEvent.Finished,
                AdStateEvent.Destroyed,
            ),
            events,
        )
        assertFalse(scope.isActive)
        assertFalse(state.isReady() || state.isShown())
    }

    @Test
    fun stateGroupConditionsDecideOnTheActiveGroups() {
        val groups = DefaultStateGroupController(listOf("intro"))
        val inverse = InverseStateGroupCondition(groups)

        assertFalse(inverse.matches(listOf("intro")))
        assertTrue(inverse.matches(listOf("outro")))
        groups.updateGroups("&outro  !intro skip !default")
        assertTrue(inverse.matches(listOf("intro")))
        assertFalse(inverse.matches(listOf("intro", "outro")))
        assertFalse(inverse.matches(listOf("default")))
        assertFalse(inverse.matches(emptyList()))
        assertTrue(groups.areGroupsActive(emptyList()))
    }

    @Test
    fun gradientShaderPaintsAView() {
        val bounds = RectF(0f, 0f, 40f, 20f)
        val colors = intArrayOf(0xFFFF0000.toInt(), 0xFF00FF00.toInt(), 0xFF0000FF.toInt(), 0xFFFFFFFF.toInt())
        val blerpOnly = ConditionalShader(bounds, colors, useLinear = false)
        val both = ConditionalShader(bounds, colors, useLinear = true)

        assertTrue(blerpOnly.getShader(true) is BlerpBitmapShader)
        assertTrue(both.getShader(true) is LinearGradientShader)
        assertTrue(both.getShader(false) is BlerpBitmapShader)
        // too few colours: the shader falls back to a 1x1 bitmap instead of failing
        ConditionalShader(bounds, intArrayOf(0), useLinear = false)

        val view = object : View(ApplicationProvider.getApplicationContext()) {
            override fun onDraw(canvas: Canvas) {
                canvas.drawRect(bounds, Paint().apply { shader = blerpOnly.getShader(true) })
            }
        }
        view.layout(0, 0, 40, 20)
        view.draw(Canvas(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun screenshotCaptureReportsToItsListener() {
        val results = mutableListOf<String>()
        val listener = object : ScreenshotListener {
            override fun onCaptured(bitmap: Bitmap) {
                results += "captured ${bitmap.width}x${bitmap.height}"
            }

            override fun onCaptureFailed() {
                results += "failed"
            }
        }
        val handler = Handler(Looper.getMainLooper())
        // a view in no window cannot be captured
        ScreenshotCapture.captureView(View(ApplicationProvider.getApplicationContext()), handler, Bitmap.Config.ARGB_8888, listener)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(30, 10)) })
        shadowOf(Looper.getMainLooper()).idle()
        ScreenshotCapture.captureView(view, handler, Bitmap.Config.ARGB_8888, listener)
        shadowOf(Looper.getMainLooper()).idle()
        println("screenshots: $results")
        assertEquals("failed", results[0])
        assertEquals("captured 30x10", results[1])
    }
}
