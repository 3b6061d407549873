/*
 * Scales a view's alpha and height together by the animated float, so 0.5 with a 200 px target
 * gives alpha 0.5 and height 100.
 */
package app.drawing

import android.animation.ValueAnimator
import android.view.View

class HideCollapsingListener(
    private val view: View,
    private val targetHeight: Int,
    private val onEnd: (() -> Unit)?
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.getAnimatedValue() as Float
        this.view.setAlpha(value)
        this.view.getLayoutParams().height = (this.targetHeight * value).toInt()
        this.view.requestLayout()
        // Only an exact 0.0 triggers this, so the callback fires only if the animation lands on
        // zero.
        if (value == 0.0f) {
            this.view.setVisibility(View.GONE)
            onEnd?.invoke()
        }
    }
}
