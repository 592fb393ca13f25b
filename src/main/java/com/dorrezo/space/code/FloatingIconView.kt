/*
 * Builds a square image button whose picture comes from an embedded Base64 string and which runs a
 * stored action when a finger is lifted. The constructor sizes the view to 36dp, decodes the image
 * and marks the view clickable. After that, dispatchTouchEvent handles every touch itself. Callers
 * replace action, which starts as NoOpCallback, with a Function0 before the view receives touches.
 */
package com.dorrezo.space.code

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView

class FloatingIconView(context: Context) : ImageView(context, null) {
    var action: Any = NoOpCallback

    init {
        // Set size to 36dp
        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 36f,
            context.resources.displayMetrics
        ).toInt()

        // Layout params are normally absent during construction, so new ones are created. In
        // either case width and height are forced to the 36dp size.
        layoutParams = (layoutParams ?: ViewGroup.LayoutParams(size, size)).apply {
            width = size
            height = size
        }

        // Decode Base64 to Bitmap
        val imageBitmap = runCatching<Bitmap?> {
            val base64Str =
                "iVBORw0KGgoAAAANSUhEUgAAAEgAAABICAMAAABiM0N1AAAAn1BMVEUAAAAAAAAAAACVlZXn5+fw8PAzMzMAAAAAAACAgIAAAAAaGhoAAAAAAAAAAAB9fX0AAAAAAADy8vIfHx8AAAAAAAA6OjoAAADo6OgAAACAgIA4ODgiIiIAAAAAAAAAAAAAAACXl5cAAAAAAAAAAAAAAAD6+vr19fXt7e3p6enk5OTX19dSUlLd3d3c3NzBwcGvr6+fn5+Pj49mZmb///+ntM2gAAAANHRSTlMAgHq16vKODWaqOYd3LQqqRxPziDUpkG/rSquQiWtkWzK1Xkw/Cfv27uvn3Jji4c7DurKgs5hXcwAAAdVJREFUWMPtl9tSwjAURbuj0lqbUqRYUS4KiAh4z/9/m5NSy8DJtcOMPnQ9d9ZkNycnJ0FLS8s/IB1k03ECJONpxtOmlqd8ggOi+KmBJswYCCwLfT0xgxIWe2l6EbREPXfPgMEAG7h6HmDhoaGHkjvlggMO6XoJHGD2Px7BichaPyhZi1UHCs6E+EBJbKlnhhIhxPWN0iM2VThzjWfY0RVCXHRUnvNf/9x4Thkq7koT9dz2UcFM3SBHzWWZjqznyq2YJpCQdHtP323jUkhIun2u0cEH+t/NUUHTPda59nDznh2nu6f/p2KoFU0hIelIroqpVlRAQtJ1unQ9kkIrSkCQjme1B4lWBAVdqRFvIyjwEuFdirZQ4RMNZ0shk93DJ1qhPu+rZbl3Hj97hmMe5b7jW+4dXdPMXJD0nNaV6VyQXOUZVfVE03HDoaW5+vpOFxraCM2l70+RtbHR/kPS2dp/yg48L3sPNbHU0vxpLnW6odN19FXnImvakuvIdEHWuWh/ekXJwu3K3oj1Lhdd0yckY/sQwRoMEc3HGh44kMNKfqKRLT7RMMpPMx6Pe4EPC93AvvB+QgyZQjMPA3/SODp+1DR+IIV8OCvkM6uYzHkYtLS0/D0/Lnk2lpKKGKAAAAAASUVORK5CYII="

            val imageBytes = Base64.decode(base64Str, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()

        setImageBitmap(imageBitmap)

        // Enable touch events
        isClickable = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Every ACTION_UP fires the action, including the end of a drag, because neither movement
        // nor bounds are checked.
        if (event.action == MotionEvent.ACTION_UP) {
            (action as Function0<*>).invoke()
        }
        // Returning true without calling super consumes every event, so the normal click handling
        // and touch listeners of this view never run.
        return true
    }
}
