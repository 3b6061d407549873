/*
 * Grows a view by the animated float: alpha equals the value and height is that fraction of
 * targetHeight, so 0.25 of 400 gives 100.
 */
package app.drawing

import android.animation.ValueAnimator
import android.view.View

class ShowExpandingListener(
    private val view: View,
    private val targetHeight: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.getAnimatedValue() as Float
        this.view.setAlpha(value)
        this.view.getLayoutParams().height = (this.targetHeight * value).toInt()
        this.view.requestLayout()
    }
}
