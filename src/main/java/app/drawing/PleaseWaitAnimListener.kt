/*
 * Fades the activity's please-wait screen by the animated float, hiding it at zero only while
 * pleaseWaitShown is set.
 */
package app.drawing

import android.animation.ValueAnimator
import app.util.hideView
import com.pellania.phototrimmer.MainActivity

class PleaseWaitAnimListener(private val activity: MainActivity) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.getAnimatedValue() as Float
        this.activity.binding.pleaseWaitScreen.setAlpha(value)
        if (value == 0.0f && this.activity.pleaseWaitShown) {
            activity.binding.pleaseWaitScreen.hideView()
        }
    }
}
