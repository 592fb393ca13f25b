/*
 * Blurs bitmaps with RenderScript's intrinsic blur, reusing one runtime, one blur script and a
 * pair of allocations across calls. initialize creates the runtime and script once, applies the
 * radius only when it changes and rebuilds the allocations when the buffer size changes. blur then
 * copies the input into the input allocation, runs the script into the output allocation and
 * copies the result into the output bitmap. release destroys all of these objects, and the next
 * initialize recreates them.
 */
package app.holder

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSRuntimeException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log

import blur.BlurEngine

@Suppress("DEPRECATION")
class RenderScriptBlur : BlurEngine {

    private var renderScript: RenderScript? = null
    private var blurScript: ScriptIntrinsicBlur? = null
    /**
     * radius starts at 0, so the first initialize with any nonzero radius passes that radius to
     * the script.
     */
    private var radius: Float = 0f

    //缓存
    private var inputAllocation: Allocation? = null
    private var outputAllocation: Allocation? = null

    /**
     * allocatedWidth and cachedHeight record the size of the current allocations; release leaves
     * them set, but the null allocations still force a rebuild.
     */
    private var allocatedWidth = 0
    private var cachedHeight = 0

    override fun blur(input: Bitmap, output: Bitmap) {
        try {
            System.nanoTime()

            // 确保输入输出尺寸一致
            if (input.width != output.width || input.height != output.height) {
                // Mismatched bitmaps are only logged, and the output is left untouched.
                Log.w("AndroidXBlur", "Input and output bitmap size mismatch")
                return
            }

            // 检查 allocation 是否已初始化
            if (inputAllocation == null || outputAllocation == null) {
                Log.w("AndroidXBlur", "Allocations not properly initialized")
                return
            }

            // 复制输入数据
            inputAllocation?.copyFrom(input)

            // 执行模糊效果
            blurScript?.setInput(inputAllocation)
            blurScript?.forEach(outputAllocation)

            // 复制输出数据
            outputAllocation?.copyTo(output)
        } catch (e: Exception) {
            // Any failure here, such as a bitmap whose size differs from the allocations, is
            // logged and swallowed, so the caller gets no sign that blurring failed.
            Log.e("AndroidXBlur", "Blur operation failed", e)
        }
    }

    override fun release() {
        // Every object is destroyed and nulled so that the next initialize recreates the runtime;
        // resetting radius makes that call apply its radius to the new script.
        inputAllocation?.destroy()
        outputAllocation?.destroy()
        blurScript?.destroy()
        renderScript?.destroy()
        inputAllocation = null
        outputAllocation = null
        blurScript = null
        renderScript = null
        radius = 0f
    }

    /**
     * Returns false if the RenderScript runtime cannot be created, the radius is out of range or the allocations fail.
     */
    override fun initialize(context: Context, buffer: Bitmap, radius: Float): Boolean {
        // The runtime and script are created only once and survive later changes of size and
        // radius.
        if (renderScript == null) {
            try {
                val newRs = RenderScript.create(context)
                renderScript = newRs
                blurScript = ScriptIntrinsicBlur.create(
                    newRs,
                    Element.U8_4(newRs)
                )
            } catch (e: RSRuntimeException) {
                e.printStackTrace()
                // release clears any half-created state, so a later initialize retries from
                // scratch.
                release()
                return false
            }

        }

        // 只有当radius改变时才更新
        if (this.radius != radius) {
            // ScriptIntrinsicBlur only accepts radii in (0, 25] and throws otherwise.
            try {
                blurScript?.setRadius(radius)
            } catch (e: RSRuntimeException) {
                // The cached radius keeps its old value, so the same radius is tried again on the
                // next call.
                Log.e("AndroidXBlur", "Invalid blur radius", e)
                return false
            }
            this.radius = radius
        }

        // 检查是否需要重新分配内存
        val width = buffer.width
        val height = buffer.height

        // 如果尺寸发生变化或首次分配,需要重新创建allocation
        if (inputAllocation == null || outputAllocation == null ||
            allocatedWidth != width || cachedHeight != height
        ) {

            // 释放旧的allocation
            inputAllocation?.destroy()
            outputAllocation?.destroy()

            try {
                // The input allocation takes its type from buffer, and the output allocation
                // reuses that type. Both therefore match buffer's size and format, and the bitmaps
                // passed to blur must match that size too.
                inputAllocation = Allocation.createFromBitmap(
                    renderScript, buffer,
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT
                )
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation?.type)
                allocatedWidth = width
                cachedHeight = height
            } catch (e: Exception) {
                Log.e("AndroidXBlur", "Failed to create allocations", e)
                return false
            }
        }

        return true
    }
}
