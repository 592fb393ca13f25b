/*
 * Implements BlurEngine without doing any work: initialize always reports failure, and blur and
 * release do nothing.
 */
package app.holder

import android.content.Context
import android.graphics.Bitmap

import blur.BlurEngine

class NoOpBlur : BlurEngine {

    override fun initialize(context: Context, buffer: Bitmap, radius: Float): Boolean {
        return false
    }

    override fun blur(input: Bitmap, output: Bitmap) {
    }

    override fun release() {
    }
}
