// Stands in for a BidMachine SDK-internal screenshot listener and the PixelCopy callback that reports to it.
package io.bidmachine.rendering.internal.screenshot

import android.graphics.Bitmap
import android.view.PixelCopy

interface ScreenshotListener {
    fun onCaptured(bitmap: Bitmap)
    fun onCaptureFailed()
}

class PixelCopyCallback(private val listener: ScreenshotListener, private val bitmap: Bitmap) :
    PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        if (copyResult == PixelCopy.SUCCESS) listener.onCaptured(bitmap) else listener.onCaptureFailed()
    }
}
