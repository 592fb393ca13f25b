/*
 * Blurs a bitmap on the GPU. It records the bitmap into a RenderNode that carries a RenderEffect
 * blur, renders that node with a HardwareRenderer into an ImageReader surface, and copies the
 * resulting image back into the output bitmap. initialize builds or reuses these objects for one
 * size, and it must succeed before blur does real work; otherwise blur only scales the input into
 * the output without blurring. The renderer, node, reader and both copy buffers are sized to width
 * and height and are rebuilt together whenever that size changes. release tears them down and
 * sends later blur calls back to the unblurred copy.
 */
package app.holder

import androidx.core.math.MathUtils as BlurMath

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.HardwareRenderer
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.hardware.HardwareBuffer
import android.media.ImageReader
import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi

import java.nio.ByteBuffer

import blur.BlurEngine

@RequiresApi(Build.VERSION_CODES.Q)
class RenderEffectBlur : BlurEngine {
    private var hardwareRenderer: HardwareRenderer? = null
    private var renderNode: RenderNode? = null
    private var imageReader: ImageReader? = null

    // 预分配的缓冲区
    private var pixelBuffer: ByteBuffer? = null
    /**
     * pixelBuffer holds one frame of width * height * 4 bytes (for example, 20000 for 100 by 50).
     * rowBuffer holds one packed row of width * 4 bytes (for example, 400), so copyRows can move a
     * row with two bulk calls.
     */
    private var rowBuffer: ByteArray? = null

    /**
     * width and height are the size the GPU objects and pixelBuffer were built for; blur compares
     * the output bitmap against them.
     */
    private var width = 0
    private var height = 0
    private var blurRadius = 0f
    /**
     * This is set only when initialize reaches its end, and release clears it; while it is false,
     * blur falls back to an unblurred copy.
     */
    private var initialized = false
    /**
     * The context is kept so that blur can call initialize itself when the output size changes.
     */
    private var context: Context? = null

    override fun initialize(context: Context, buffer: Bitmap, radius: Float): Boolean {
        this.context = context
        // The radius is clamped before the SDK check, so even a call that returns false records
        // it; for example, 80 becomes 50 and 0 becomes 0.1.
        this.blurRadius = BlurMath.clamp(radius, 0.1f, 50f)

        // Android 12 (API 31)+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return false

        val newWidth = buffer.width
        val newHeight = buffer.height

        // A missing object or a size change rebuilds everything; with the same size and all
        // objects present, only the radius and the initialized flag are refreshed.
        if (imageReader == null ||
            hardwareRenderer == null ||
            renderNode == null ||
            newWidth != width ||
            newHeight != height
        ) {

            // 显式释放 RenderNode 内容
            try {
                // Teardown errors are ignored so that a broken previous setup cannot block
                // building a new one.
                renderNode?.discardDisplayList()
                hardwareRenderer?.destroy()
                imageReader?.close()
            } catch (_: Exception) {
            }

            width = newWidth
            height = newHeight

            // The reader holds up to two RGBA_8888 images, the same 4 bytes per pixel that
            // pixelBuffer assumes; the usage flags let the GPU render into it and the CPU read it
            // back.
            imageReader = ImageReader.newInstance(
                width, height,
                PixelFormat.RGBA_8888,
                2,
                HardwareBuffer.USAGE_CPU_READ_RARELY or
                        HardwareBuffer.USAGE_GPU_COLOR_OUTPUT or
                        HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE
            )

            hardwareRenderer = HardwareRenderer()
            renderNode = RenderNode("BlurEffect")

            // The renderer draws into the reader's surface, with renderNode as its content root
            // covering the full width by height.
            hardwareRenderer?.setSurface(imageReader!!.surface)
            hardwareRenderer?.setContentRoot(renderNode!!)
            renderNode?.setPosition(0, 0, width, height)

            // 预分配缓冲区
            pixelBuffer = ByteBuffer.allocateDirect(width * height * 4)
            rowBuffer = ByteArray(width * 4) // 用于批量复制
        }

        initialized = true
        return true
    }

    /**
     * 使用预分配的 pixelBuffer 和 rowBuffer 进行模糊
     */
    override fun blur(input: Bitmap, output: Bitmap) {
        // Until initialize has succeeded on API 31 or later, the output is only a scaled copy of
        // the input, without blur.
        if (!initialized || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Fallback: 简单的 drawBitmap 方案
            Canvas(output).drawBitmap(input, Rect(0, 0, input.width, input.height), Rect(0, 0, output.width, output.height), null)
            return
        }

        System.nanoTime()

        // 如果输出尺寸变化，重新初始化
        if (output.width != width || output.height != height) {
            // Re-initializing with output resizes the GPU objects and buffers to the output, so
            // the copied frame fits it; the input is then scaled to that size below.
            context?.let { initialize(it, output, blurRadius) }
        }

        // 应用渲染效果
        renderNode?.setRenderEffect(
            RenderEffect.createBlurEffect(
                blurRadius,
                blurRadius,
                Shader.TileMode.CLAMP
            )
        )

        // 录制并绘制
        val recordingCanvas = renderNode!!.beginRecording()

        // 如果尺寸匹配，直接绘制；否则缩放
        if (width == input.width && height == input.height) {
            recordingCanvas.drawBitmap(input, 0f, 0f, null)
        } else {
            // The whole input is stretched onto the node; for example, a 200 by 100 input is drawn
            // into a 100 by 50 node at half size.
            val srcRect = Rect(0, 0, input.width, input.height)
            val dstRect = Rect(0, 0, width, height)
            recordingCanvas.drawBitmap(input, srcRect, dstRect, null)
        }

        // With waitForPresent set, syncAndDraw waits until the frame is presented, so the reader
        // should hold the finished image when it is acquired next.
        renderNode!!.endRecording()
        hardwareRenderer!!.createRenderRequest()
            .setWaitForPresent(true)
            .syncAndDraw()

        // 获取结果
        val image = imageReader!!.acquireLatestImage()
        // acquireLatestImage returns null when no image is queued; in that case the input is
        // copied unblurred.
        if (image == null) {
            // 如果获取图像失败，使用简单的 drawBitmap
            Canvas(output).drawBitmap(input, Rect(0, 0, input.width, input.height), Rect(0, 0, output.width, output.height), null)
            return
        }

        try {
            val plane = image.planes[0]
            val buffer = plane.buffer
            // rowStride can exceed width * pixelStride when rows are padded, which is why a packed
            // copy and a per-row copy both exist below.
            val rowStride = plane.rowStride
            val pixelStride = plane.pixelStride

            // clear resets the position and limit, so each frame is written from the start of the
            // reused buffer.
            pixelBuffer!!.clear()

            // 复制像素数据
            if(rowStride==width*pixelStride){
                // Here the rows are packed (for example, width 100, pixelStride 4, rowStride 400),
                // so the frame is one contiguous run of height * 400 bytes.
                val totalBytes = height * width * pixelStride
                buffer.position(0)
                if(buffer.remaining() >= totalBytes){
                    // 如果缓冲区足够大,直接整块复制
                    val tempArray = ByteArray(totalBytes)
                    buffer.get(tempArray)
                    pixelBuffer!!.put(tempArray)
                }else{
                    // 缓冲区不够大,逐行复制
                    copyRows(buffer, pixelBuffer!!, rowStride, pixelStride)
                }
            }else{
                // Padded rows, such as rowStride 448 for width 100, need per-row copies that skip
                // the 48 padding bytes at the end of each row.
                copyRows(buffer, pixelBuffer!!, rowStride, pixelStride)
            }

            // flip sets the limit to the bytes written and rewinds the buffer, so
            // copyPixelsFromBuffer reads exactly this frame; a buffer smaller than the bitmap
            // throws and lands in the catch below.
            pixelBuffer!!.flip()
            output.copyPixelsFromBuffer(pixelBuffer)
        } catch (e: Exception) {
            Log.e("AndroidHighBlur", "Failed to copy pixels", e)
            // 如果复制失败，使用简单的 drawBitmap
            Canvas(output).drawBitmap(input, Rect(0, 0, input.width, input.height), Rect(0, 0, output.width, output.height), null)
        } finally {
            // Closing the image returns it to the reader, which holds at most two.
            image.close()
        }
    }

    /**
     * 逐行复制（处理不同的行步进）
     */
    private fun copyRows(srcBuffer: ByteBuffer, dstBuffer: ByteBuffer, rowStride: Int, pixelStride: Int) {
        // Each destination row is width * pixelStride bytes, written back to back with no padding.
        val rowSize = width * pixelStride
        val tempRowBuffer = rowBuffer!!

        for (y in 0 until height) {
            // Each source row starts at y * rowStride; for example, row 2 with rowStride 448
            // starts at byte 896.
            srcBuffer.position(y * rowStride)

            // The bulk path needs 4-byte pixels and a row that fits rowBuffer. Otherwise, 4 bytes
            // per pixel are copied one at a time, with zeros once the source runs out.
            if (pixelStride == 4 && rowSize <= tempRowBuffer.size) {
                // 批量复制（RGBA格式）
                srcBuffer.get(tempRowBuffer, 0, rowSize)
                dstBuffer.put(tempRowBuffer, 0, rowSize)
            } else {
                // Fallback：逐像素复制（其他格式）
                for (x in 0 until width) {
                    for (i in 0 until 4) {
                        if (srcBuffer.hasRemaining()) {
                            dstBuffer.put(srcBuffer.get())
                        } else {
                            dstBuffer.put(0)
                        }
                    }
                }
            }
        }
    }

    override fun release() {
        // Clearing the flag first sends any later blur call to the unblurred path.
        initialized = false

        // 显式清理 RenderNode
        try {
            renderNode?.discardDisplayList()
            hardwareRenderer?.destroy()
            imageReader?.close()
        } catch (_: Exception) {
        }

        // Nulling every object makes the next initialize rebuild all of them, whatever size it is
        // given.
        imageReader = null
        hardwareRenderer = null
        renderNode = null
        pixelBuffer = null
        rowBuffer = null
    }
}
