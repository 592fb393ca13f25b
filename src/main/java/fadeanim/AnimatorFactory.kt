/*
 * Contract for building an Animator that targets a given view.
 */
package fadeanim

import android.animation.Animator
import android.view.View

interface AnimatorFactory {
    fun createAnimator(view: View): Animator
}
