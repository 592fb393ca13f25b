/*
 * Copies the area a view covers in its window into a new bitmap via PixelCopy and reports to a
 * ScreenshotListener. A missing window, a failed allocation or a throwing request fails at once;
 * otherwise PixelCopyCallback gets the outcome on the given handler.
 */
package io.bidmachine.rendering.internal.screenshot

import android.graphics.Bitmap
import android.os.Handler
import android.view.PixelCopy
import android.view.View
import io.bidmachine.util.findWindow
import io.bidmachine.util.getLocationInWindow

internal object ScreenshotCapture {

    fun captureView(view: View, handler: Handler, config: Bitmap.Config, screenshotListener: ScreenshotListener) {
        val window = view.findWindow()
        if (window == null) {
            screenshotListener.onCaptureFailed()
            return
        }

        val locationInWindow = view.getLocationInWindow()

        // A zero-sized rect or low memory makes allocation throw, and any such Throwable counts as
        // a failure.
        val srcBitmap = try {
            Bitmap.createBitmap(locationInWindow.width(), locationInWindow.height(), config)
        } catch (t: Throwable) {
            screenshotListener.onCaptureFailed()
            return
        }

        val copyResultListener = PixelCopyCallback(screenshotListener, srcBitmap)

        try {
            PixelCopy.request(window, locationInWindow, srcBitmap, copyResultListener, handler)
        } catch (t: Throwable) {
            screenshotListener.onCaptureFailed()
        }
    }
}
