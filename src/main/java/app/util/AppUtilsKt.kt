/*
 * Gathers stand-alone helpers used across the app. They cover PointF and RectF geometry
 * (arithmetic, rotation around a pivot, mapping rectangles to and from a reference frame), theme
 * and preference lookups, and view show, hide and collapse animations. Further groups handle
 * dialog and component setup, byte, string and number parsing, file hashing and patch copying, and
 * thin wrappers over coroutine internals. The functions keep no state of their own; each works on
 * its arguments, the Android objects passed in, or the default SharedPreferences. Several come in
 * pairs that must agree: pointToString with parsePointF, normalizeTo with denormalizeTo,
 * escapeChar with unescapeChar, and rotate with angleFrom.
 */
@file:JvmName("AppUtilsKt")
// Several helpers below work on internal coroutine and standard library types.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.ComponentInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Base64
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewParent
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.annotation.AttrRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.TintTypedArray
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import app.drawing.ImageRequestManager
import app.ui.dialog.MessageDialog
import com.bumptech.glide.Glide
import com.google.android.material.circularreveal.CircularRevealWidget
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.pellania.phototrimmer.R
import java.io.BufferedInputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Reader
import java.io.StringWriter
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.math.abs
import kotlin.math.max
import kotlin.reflect.KClass
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CompletedWithCancellation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.handleUncaughtCoroutineException as handleCoroutineExceptionImpl
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * Joins x and y with ';' using Float's string form, which parsePointF splits back; PointF(1.5, 2)
 * becomes "1.5;2.0".
 */
fun pointToString(p: PointF): String = "${p.x};${p.y}"
/**
 * Uses the first two ';'-separated parts as x and y and ignores any extra parts. Fewer than two
 * parts throws IndexOutOfBoundsException, and a non-number throws NumberFormatException.
 */
fun parsePointF(s: String): PointF = s.split(";").let { string -> PointF(string[0].toFloat(), string[1].toFloat()) }
/**
 * Reads a JSON array of alternating x and y strings, pairing elements 2i and 2i+1. With five
 * elements only two points are built, because length()/2 rounds down and the trailing x is
 * dropped.
 */
fun parsePointList(s: String): List<PointF> = JSONArray(s).run { (0 until length() / 2).map { i -> PointF(getString(i * 2).toFloat(), getString((i * 2) + 1).toFloat()) } }

/**
 * Gives a size hint without iterating: the element count for a Collection, otherwise the fallback
 * passed in.
 */
inline fun <T> Iterable<T>.collectionSizeOrInitialValue(initialValue: Int): Int {
    return (this as? Collection)?.size ?: initialValue
}

/**
 * plus, minus and multiply each work component by component and return a new PointF, leaving both
 * operands unchanged.
 */
operator fun PointF.plus(pointF: PointF): PointF = PointF(x + pointF.x, y + pointF.y)
operator fun PointF.minus(pointF: PointF): PointF = PointF(x - pointF.x, y - pointF.y)
fun PointF.multiply(pointF: PointF): PointF = PointF(x * pointF.x, y * pointF.y)

fun simpleClassName(o: Any): String {
    return o.javaClass.simpleName
}

fun resetRect(rect: RectF) {
    // Sets left and top to +∞ and right and bottom to −∞. Taking the min of left/top and the max
    // of right/bottom with the first finite coordinates then replaces every side.
    rect.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
}

/**
 * Returns an independent RectF; later edits to either rect do not reach the other.
 */
fun copyRect(rect: RectF): RectF = RectF(rect.left, rect.top, rect.right, rect.bottom)

/**
 * Mutates and returns the receiver as the square around a circle; radius 10 around (50, 50) gives
 * (40, 40, 60, 60).
 */
fun RectF.setAround(center: PointF, radius: Float): RectF {
    left = center.x - radius
    top = center.y - radius
    right = center.x + radius
    bottom = center.y + radius
    return this
}

fun resolveThemeAttr(context: Context, @AttrRes attrRes: Int): TypedValue? {
    val typedValue = TypedValue()
    // Passing true resolves references, so an attribute pointing at another resource yields the
    // final value. Null means the theme has no value for the attribute.
    return if (context.theme.resolveAttribute(attrRes, typedValue, true)) typedValue else null
}

fun getThemeInt(context: Context, @AttrRes attrRes: Int, defaultValue: Int): Int {
    val value = resolveThemeAttr(context, attrRes)
    // Returns the raw data field without checking its type, so a reference or dimension attribute
    // yields that encoded integer, not a converted value.
    return value?.data ?: defaultValue
}

fun getThemeBoolean(context: Context, @AttrRes attrRes: Int, defaultValue: Boolean): Boolean {
    val value = resolveThemeAttr(context, attrRes)
    // Only a boolean-typed value counts; any other type falls back to the default instead of
    // reading data as a number.
    return if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) value.data != 0 else defaultValue
}

fun Context.isLargeFont(): Boolean {
    // Compares the font scale with fixed thresholds: 1.3 or more is large, and 2 or more
    // (isHugeFont) is huge. A scale of 2 satisfies both.
    return resources.configuration.fontScale >= 1.3f
}

fun Context.isHugeFont(): Boolean {
    return resources.configuration.fontScale >= 2f
}

fun View.resolveViewThemeAttr(@AttrRes attrRes: Int): Int {
    // The view's canonical class name goes into the error message; it is null for anonymous or
    // local classes, and the message then shows "null".
    return requireThemeAttr(context, attrRes, javaClass.canonicalName)
}

fun requireThemeAttr(context: Context, @AttrRes attrRes: Int, usageTag: String?): Int {
    // Only a missing attribute throws; a present attribute of any type returns its data.
    val value = resolveThemeAttr(context, attrRes)
        ?: throw IllegalArgumentException(
            String.format(
                "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update "
                        + "your theme to inherit from Theme.MaterialComponents (or a descendant).",
                usageTag,
                context.resources.getResourceName(attrRes)
            )
        )
    return value.data
}

fun AppCompatActivity.showConfirmationDialog(title: String?, message: String?, onConfirm: (() -> Unit)?, onCancel: (() -> Unit)?, onDismiss: (() -> Unit)?) {
    // Finding the dialog by its fixed tag lets repeated calls reuse the one already showing
    // instead of stacking a second.
    val existing = supportFragmentManager.findFragmentByTag("ConfirmationDialog") as? MessageDialog
    val d = existing ?: MessageDialog()
    d.okText = getString(R.string.yes)
    d.cancelText = getString(R.string.no)
    d.titleText = title
    d.messageText = message
    d.confirmCallback = onConfirm
    d.cancelCallback = onCancel
    d.dismissCallback = onDismiss
    // An already attached dialog only gets its texts and callbacks replaced.
    if (existing == null) {
        d.show(supportFragmentManager, "ConfirmationDialog")
    }
}

fun FragmentActivity.showDialog(dialog: AppCompatDialogFragment, tag: String) {
    dialog.show(supportFragmentManager, tag)
}

/**
 * Snaps magnitudes below one millionth to zero, so 4e-7 becomes 0 while 2e-6 is kept.
 */
fun Float.fixed(): Float = if (abs(this) * 1_000_000 < 1) 0f else this

fun Int.dpToPx(context: Context): Int {
    // Multiplies by the display density and truncates toward zero, so 10 at density 2.625 gives
    // 26, not 27; toPixels below computes the same.
    val scale = context.resources.displayMetrics.density
    return (this * scale).toInt()
}

fun Int.toPixels(context: Context): Int {
    val scale = context.resources.displayMetrics.density
    return (this * scale).toInt()
}

fun parseIntProperty(name: String, default: Int, min: Int = 1, max: Int = Int.MAX_VALUE): Int {
    // Widens the default and bounds to Long, validates there and narrows back. The narrowing is
    // exact because the bounds are Int values.
    return parseLongProperty(name, default.toLong(), min.toLong(), max.toLong()).toInt()
}

fun parseLongProperty(name: String, default: Long, min: Long = 1, max: Long = Long.MAX_VALUE): Long {
    // An unset or unreadable property returns the default without any range check.
    val value = readSystemProperty(name) ?: return default
    // A non-numeric value and an out-of-range value both throw IllegalStateException through
    // error(). With the default bounds 1..Long.MAX_VALUE, "0" is rejected.
    val parsed = value.toLongOrNull()
        ?: error("System property '$name' has unrecognized value '$value'")
    if (parsed !in min..max) {
        error("System property '$name' should be in range $min..$max, but is '$parsed'")
    }
    return parsed
}

fun readSystemProperty(name: String): String? =
    try {
        // A SecurityException from a restrictive security manager becomes null, which the callers
        // treat as unset.
        System.getProperty(name)
    } catch (e: SecurityException) {
        null
    }

@Suppress("UNCHECKED_CAST")
fun <T : Any> javaObjectType(kclass: KClass<T>): Class<T> {
    // Maps a primitive class such as int to its wrapper Integer, and void to Void. Non-primitive
    // classes pass through unchanged.
    val java = kclass.java
    return if (java.isPrimitive) {
        when (java.name) {
            "boolean" -> Boolean::class.javaObjectType
            "char" -> Char::class.javaObjectType
            "byte" -> Byte::class.javaObjectType
            "short" -> Short::class.javaObjectType
            "int" -> Int::class.javaObjectType
            "float" -> Float::class.javaObjectType
            "long" -> Long::class.javaObjectType
            "double" -> Double::class.javaObjectType
            "void" -> Void::class.java
            else -> java
        } as Class<T>
    } else {
        java
    }
}

fun AppCompatActivity.getPrefFloat(name: String, default: Float): Float {
    // The pref getters and setters all use the application's default SharedPreferences. Getters
    // throw ClassCastException if the key holds another type; apply() updates memory at once and
    // writes to disk in the background.
    val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    return sp.getFloat(name, default)
}

fun AppCompatActivity.putPrefFloat(name: String, value: Float) {
    val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    val editor = sp.edit()
    editor.putFloat(name, value)
    editor.apply()
}

fun AppCompatActivity.getPrefBoolean(name: String, default: Boolean): Boolean {
    val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    return sp.getBoolean(name, default)
}

fun AppCompatActivity.putPrefBoolean(name: String, value: Boolean) {
    val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    val editor = sp.edit()
    editor.putBoolean(name, value)
    editor.apply()
}

fun AppCompatActivity.getPrefInt(name: String, default: Int): Int {
    val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    return sp.getInt(name, default)
}

fun AppCompatActivity.putPrefInt(name: String, value: Int) {
    val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    val editor = sp.edit()
    editor.putInt(name, value)
    editor.apply()
}

fun AppCompatActivity.getPrefString(name: String, default: String?): String? {
    val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    return sp.getString(name, default)
}

fun AppCompatActivity.putPrefString(name: String, value: String?) {
    val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    val editor = sp.edit()
    editor.putString(name, value)
    editor.apply()
}

fun Activity.getDisplayCompat(): Display {
    // Without a display of its own (not attached, or a host that gives none) the window's is used.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) (try { display } catch (e: UnsupportedOperationException) { null }) ?: windowManager.defaultDisplay
    else
        windowManager.defaultDisplay
}

/**
 * Copies endIndex − startIndex elements with System.arraycopy and returns destination for
 * chaining. Out-of-range indices throw IndexOutOfBoundsException.
 */
fun <T> Array<out T>.copyArrayInto(
    destination: Array<T>,
    destinationOffset: Int = 0,
    startIndex: Int = 0,
    endIndex: Int = size
): Array<T> = java.lang.System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex).let { destination }

fun ByteArray.readUnsignedShort(start: Int): Int {
    // Little-endian: the byte at start is the low part, so 0x34, 0x12 gives 0x1234 = 4660. Masking
    // with 0xff keeps negative bytes from sign-extending.
    val first = (this[start].toInt() and 0xff)
    val second = (this[start + 1].toInt() and 0xff)
    return (second shl 8) or first
}

fun ByteArray.readUnsignedInt(start: Int): Long {
    // Joins two little-endian shorts into an Int, then masks to 32 bits as Long, so bytes FF FF FF
    // FF give 4294967295 instead of −1.
    return (readUnsignedShort(start) or (readUnsignedShort(start + 2) shl 16)).toLong() and 0xffffffffL
}

/**
 * Allocates a new PointF on every read; centerInto fills a caller-owned point instead.
 */
val RectF.center: PointF
    get() = PointF(centerX(), centerY())

fun RectF.centerInto(outPointF: PointF) {
    outPointF.set(centerX(), centerY())
}

fun Float.roundToInt(): Int {
    // Rejects NaN explicitly; other values round half up as Math.round does, so 2.5 gives 3 and
    // −2.5 gives −2.
    if (isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    return Math.round(this)
}

fun RectF.normalizeTo(respectTo: RectF, isSquare: Boolean = true): RectF {
    // Works on a copy, so the receiver is not modified.
    val copy = RectF(left, top, right, bottom)
    // With isSquare both axes divide by the shorter side. A 200×100 frame then maps (50, 50, 150,
    // 100) to (0.5, 0.5, 1.5, 1.0); without isSquare it gives (0.25, 0.5, 0.75, 1.0).
    val (w, h) =
        if (isSquare) {
            val m = Math.min(respectTo.width(), respectTo.height())
            m to m
        } else {
            respectTo.width() to respectTo.height()
        }
    copy.left = (copy.left - respectTo.left) / w
    copy.top = (copy.top - respectTo.top) / h
    copy.right = (copy.right - respectTo.left) / w
    copy.bottom = (copy.bottom - respectTo.top) / h
    return copy
}

fun RectF.denormalizeTo(respectTo: RectF, isSquare: Boolean = true): RectF {
    // Inverts normalizeTo only when given the same frame and the same isSquare flag; a mismatched
    // flag scales the axes differently.
    val (w, h) =
        if (isSquare) {
            val m = Math.min(respectTo.width(), respectTo.height())
            m to m
        } else {
            respectTo.width() to respectTo.height()
        }
    return RectF(respectTo.left + (left * w), respectTo.top + (top * h), respectTo.left + (right * w), respectTo.top + (bottom * h))
}

fun PointF.rotateCopy(outPointF: PointF, pivotX: Float, pivotY: Float, angle: Float) {
    // Copies first, so the receiver stays put and only outPointF is rotated.
    outPointF.set(this)
    outPointF.rotate(pivotX, pivotY, angle)
}

fun PointF.angleFrom(pivotX: Float, pivotY: Float): Float {
    // Negates atan2 because screen y grows downward. A point directly above the pivot gives +π/2,
    // one below gives −π/2, and the result lies in −π..π.
    return -Math.atan2((y - pivotY).toDouble(), (x - pivotX).toDouble()).toFloat()
}

/**
 * Rotates this point around the pivot; a positive angle turns it the way [angleFrom] grows.
 */
fun PointF.rotate(pivotX: Float, pivotY: Float, angle: Float) {
    // Works in polar form with the angle in radians: it subtracts angle from the point's current
    // angle and keeps its distance. For example, (1, 0) around the origin with π/2 ends near (0,
    // −1).
    val dx = (x - pivotX).toDouble()
    val dy = (y - pivotY).toDouble()
    val newAngle = Math.atan2(dy, dx).toFloat() - angle
    val radius = Math.hypot(dx, dy).toFloat()
    x = pivotX + Math.cos(newAngle.toDouble()).toFloat() * radius
    y = pivotY + Math.sin(newAngle.toDouble()).toFloat() * radius
}

fun Drawable.createTintFilter(tint: ColorStateList?, tintMode: PorterDuff.Mode?): PorterDuffColorFilter? {
    // No filter is built unless both a tint list and a mode are given, so passing null for either
    // clears tinting.
    if (tint == null || tintMode == null) {
        return null
    }
    // Picks the tint for the drawable's current state, falling back to transparent when the list
    // has no match.
    return PorterDuffColorFilter(
        tint.getColorForState(state, Color.TRANSPARENT),
        tintMode
    )
}

fun toPorterDuffMode(value: Int, default: PorterDuff.Mode?): PorterDuff.Mode? {
    // Maps the integer codes shown to blend modes; any other code returns the given default, which
    // may be null.
    return when (value) {
        3 -> PorterDuff.Mode.SRC_OVER
        5 -> PorterDuff.Mode.SRC_IN
        9 -> PorterDuff.Mode.SRC_ATOP
        14 -> PorterDuff.Mode.MULTIPLY
        15 -> PorterDuff.Mode.SCREEN
        16 -> PorterDuff.Mode.ADD
        else -> default
    }
}

fun getStateList(context: Context, array: TintTypedArray, id: Int): ColorStateList? {
    // A resource reference is loaded through AppCompatResources first. A literal colour, or a
    // reference that resolves to null, falls through to the array's own conversion.
    if (array.hasValue(id)) {
        val resourceId: Int = array.getResourceId(id, 0)
        if (resourceId != 0) {
            // First try and get the value as a ColorStateList
            AppCompatResources.getColorStateList(context, resourceId)?.let { return it }
        }
    }
    return array.getColorStateList(id)
}

fun getStateList(context: Context, array: TypedArray, id: Int): ColorStateList? {
    // Same lookup order as the TintTypedArray overload above, for a plain TypedArray.
    if (array.hasValue(id)) {
        val resourceId: Int = array.getResourceId(id, 0)
        if (resourceId != 0) {
            // First try and get the value as a ColorStateList
            AppCompatResources.getColorStateList(context, resourceId)?.let { return it }
        }
    }
    return array.getColorStateList(id)
}

fun getDrawable(context: Context, array: TypedArray, id: Int): Drawable? {
    if (array.hasValue(id)) {
        val resourceId: Int = array.getResourceId(id, 0)
        if (resourceId != 0) {
            // First try and get the value as a Drawable
            AppCompatResources.getDrawable(context, resourceId)?.let {
                return it
            }
        }
    }
    return array.getDrawable(id)
}

/**
 * Draws the overlay color, its alpha scaled by [alpha], over the background color.
 */
fun layerColor(backgroundColor: Int, overlayColor: Int, alpha: Float): Int {
    // Example: overlay alpha 200 with alpha 0.5 becomes 100 before compositing. With alpha 0 the
    // background comes back unchanged.
    return ColorUtils.compositeColors(
        ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * alpha)),
        backgroundColor
    )
}

fun lerp(a: Float, b: Float, t: Float): Float {
    // t = 0 gives a, t = 1 gives b, and values outside 0..1 extrapolate; a = 10, b = 20, t = 0.25
    // gives 12.5.
    return ((1f - t) * a) + (t * b)
}

fun AnimatorSet.playAllTogether(animators: MutableList<Animator>) {
    // The set lasts until its latest child ends. A at delay 100 with duration 200 and B with
    // duration 250 give 300; an empty list gives 0.
    val totalDuration = animators.fold(0L) { totalDuration, nextAnimator ->
        max(totalDuration, nextAnimator.startDelay + nextAnimator.duration)
    }
    // An empty animator that keeps the set running as long as its longest child.
    val conductor = ValueAnimator.ofInt(0, 0)
    conductor.duration = totalDuration
    // Inserts into the caller's list, so that list must be mutable and afterwards contains the
    // extra animator.
    animators.add(0, conductor)
    playTogether(animators)
}

/**
 * Sets the View's visibility between Visible and Gone.
 */
fun View.setVisibility(visible: Boolean) {
    // Visibility and enabled state change together through showView or hideView.
    if (visible) showView() else hideView()
}

fun View.showWithFade() {
    // Stops any fade still running before starting the new one.
    clearAnimation()
    (if (visibility == View.GONE) 0f else alpha).let { fromAlpha ->
        visibility = View.VISIBLE
        isEnabled = true
        val fadeIn = AlphaAnimation(fromAlpha, 1f)
        fadeIn.interpolator = AccelerateDecelerateInterpolator()
        // Duration scales with the distance left: from alpha 0.5 the fade lasts 100 ms, from a
        // gone view 200 ms. The AlphaAnimation only affects drawing; the alpha property keeps its
        // value.
        fadeIn.duration = (200 * (1.0f - fromAlpha)).toLong()
        animation = fadeIn
    }

}

fun View.hideWithFade() {
    clearAnimation()
    isEnabled = false
    // Animates only when something visible remains; a transparent or already gone view is hidden
    // at once.
    if (alpha != 0f && visibility != View.GONE) {
        val fadeOut = AlphaAnimation(alpha, 0f)
        fadeOut.interpolator = AccelerateDecelerateInterpolator()
        // Duration scales with the current alpha, so alpha 0.75 fades out in 150 ms.
        fadeOut.duration = (200 * alpha).toLong()
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Visibility changes only when the fade ends, so the view keeps its layout space
                // during the fade but is already disabled.
                visibility = View.GONE
            }
        })
        animation = fadeOut
    } else {
        visibility = View.GONE
    }
}

/** The editor's names for showWithFade and hideWithFade. */
fun View.fadeIn() = showWithFade()
fun View.fadeOut() = hideWithFade()

fun View.animateCollapse(onFinished: (() -> Unit)? = null) {
    ValueAnimator.ofFloat(1.0f, 0.0f).apply {
        addUpdateListener(
            object : ValueAnimator.AnimatorUpdateListener {
                // Captured when the listener is created, before start(), so every frame scales the
                // original height rather than the previous frame's.
                private val initalHeight = layoutParams.height
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    val animatedFraction: Float = valueAnimator.animatedFraction
                    // The view becomes gone only on the last frame; earlier frames keep it visible
                    // so the shrink is seen.
                    if (animatedFraction == 1.0f) {
                        visibility = View.GONE
                    } else {
                        if (visibility != View.VISIBLE) {
                            visibility = View.VISIBLE
                        }
                    }
                    val layoutParams = this@animateCollapse.layoutParams
                    // The animated value runs from 1 to 0, so an initial height of 300 px is 150
                    // px at the midpoint. Reassigning the params triggers a relayout.
                    layoutParams.height = (initalHeight * (valueAnimator.animatedValue as Float)).toInt()
                    setLayoutParams(layoutParams)
                    // onFinished runs after the final height is applied.
                    if (animatedFraction == 1.0f && onFinished != null) onFinished()
                }
            }
        )
        interpolator = AccelerateDecelerateInterpolator()
        duration = 200
    }.also {
        // The view is disabled before the animation starts, and nothing here enables it again.
        this.isEnabled = false
        it.start()
    }
}

fun View.showView() {
    // Visibility is assigned only when it changes, but isEnabled is set on every call.
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
    isEnabled = true
}

fun View.hideView() {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
    isEnabled = false
}

fun View.fadeInView(finalAlpha: Int) {
    isEnabled = true
    ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // Each frame builds a new ShowExpandingListener for this view and finalAlpha and
            // passes it the animator.
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val val1 = java.lang.Float.valueOf(animation.animatedFraction)
                // finalAlpha is the height in pixels the view grows back to (animateCollapse left 0).
                app.drawing.ShowExpandingListener(this@fadeInView, finalAlpha).onAnimationUpdate(animation)
            }
        })
        interpolator = AccelerateDecelerateInterpolator()
        duration = 200
    }.start()
    alpha = 0f
    visibility = View.VISIBLE
}

val File.configName: String
    get() {
        // Any file without the .apk suffix throws IllegalArgumentException.
        require(name.endsWith(".apk")) { "Non-apk found in splits directory." }
        // Strips ".apk" and an optional "_<digits>" before it, so "base-xhdpi_2.apk" becomes
        // "base-xhdpi".
        val splitName = name.replaceFirst("(_\\d+)?\\.apk".toRegex(), "")

        if (splitName == "base-master") {
            return "" // base config
        }

        // Examples: "base-xhdpi" gives "config.xhdpi", and "feature-xhdpi" gives
        // "feature.config.xhdpi". "feature-master" becomes "feature.config.master" and then
        // "feature".
        return if (splitName.startsWith("base-")) {
            splitName.replace("base-", "config.")
        } else {
            splitName.replace("-", ".config.").replace(".config.master", "")
        }
    }

fun PackageManager.ensureComponentEnabled(component: ComponentName, flags: Int) {
    // An explicit enabled setting needs no work.
    val oldCompState = getComponentEnabledSetting(component)
    if (oldCompState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
        return
    }
    // The manifest is checked only in the default state; an explicitly disabled component goes
    // straight to being enabled.
    if (oldCompState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
        val compClz = component.className
        try {
            // GET_DISABLED_COMPONENTS makes components that the manifest disables appear in the
            // lists, so they can be found.
            val pkgInfo = getPackageInfo(component.packageName, flags or PackageManager.GET_DISABLED_COMPONENTS)
            var compInfo: ComponentInfo? = null
            // Searches activities, services and providers for the class name and stops at the
            // first match.
            search@ for (infos in arrayOf<Array<out ComponentInfo>?>(
                pkgInfo.activities,
                pkgInfo.services,
                pkgInfo.providers
            )) {
                if (infos == null) continue
                for (info in infos) {
                    if (info.name == compClz) {
                        compInfo = info
                        break@search
                    }
                }
            }
            // Returns without writing when the manifest already enables the component. An unknown
            // package, an unmatched class or a manifest-disabled component goes on to the write
            // below.
            if (compInfo != null && compInfo.isEnabled) {
                return
            }
        } catch (ignore: PackageManager.NameNotFoundException) {
        }
    }

    // DONT_KILL_APP keeps the app running while the setting changes.
    manager@ this.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
}

/**
 * Replaces '%' and then [c] by '%' followed by the decimal char code.
 */
fun String.escapeChar(c: Char): String =
    replace("%", "%" + '%'.code).replace(c.toString(), "%" + c.code)

/**
 * Reverses [escapeChar].
 */
fun String.unescapeChar(c: Char): String =
    replace("%" + c.code, c.toString()).replace("%" + '%'.code, "%")

fun Char.equalsChar(other: Char, ignoreCase: Boolean): Boolean {
    if (this == other) return true
    if (!ignoreCase) return false
    // Compares the upper-case forms, then the lower-case of those, so characters that agree in
    // only one case mapping still match.
    val thisUpper = Character.toUpperCase(this)
    val otherUpper = Character.toUpperCase(other)
    return thisUpper == otherUpper || Character.toLowerCase(thisUpper) == Character.toLowerCase(otherUpper)
}

/**
 * Counts both Java whitespace and Unicode space characters, so a no-break space, which
 * isWhitespace rejects, is blank here.
 */
fun Char.isBlankChar(): Boolean = Character.isWhitespace(this) || Character.isSpaceChar(this)

/**
 * Parses as Long and then narrows, so "FFFFFFFF" gives −1 where Integer.parseInt would throw.
 * Longer inputs keep only the low 32 bits.
 */
fun String.parseHex(): Int = java.lang.Long.parseLong(this, 16).toInt()

/** The colour field's name for parseHex. */
fun parseHexInt(s: String): Int = s.parseHex()

/**
 * Zero-pads to eight upper-case digits and trims the padding spaces, so 255 gives "000000FF" and
 * −1 gives "FFFFFFFF".
 */
fun toHexLabel(value: Int): String = String.format(" %08X ", value).trim()

fun Float.toDecimalString(decimals: Int): String {
    val locale = Locale.US
    // Builds the pattern first (decimals 2 gives "%.2f"). The US locale keeps the decimal point a
    // dot, so 3.14159 gives "3.14".
    val pattern = "%%.%df".format(locale, decimals)
    return pattern.format(locale, this)
}

fun isGrayColor(color: Int): Boolean {
    // Ignores alpha; only equal red, green and blue count as gray.
    val red = Color.red(color)
    return red == Color.green(color) && red == Color.blue(color)
}

/**
 * maxWith and minWith work per component and return a new point; (1, 5) and (3, 2) give max (3, 5)
 * and min (1, 2).
 */
fun PointF.maxWith(pointF: PointF): PointF = PointF(Math.max(x, pointF.x), Math.max(y, pointF.y))

fun PointF.minWith(pointF: PointF): PointF = PointF(Math.min(x, pointF.x), Math.min(y, pointF.y))

fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float =
    Math.hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()

/**
 * Converts radians in -PI..PI to degrees in 0..360.
 */
fun radiansToDegrees(radians: Float): Float {
    // Shifts negative inputs by a full turn first, so −π/2 gives 270 and π/2 gives 90.
    val halfTurns = if (radians < 0f) {
        ((radians + Math.PI * 2) / Math.PI).toFloat()
    } else {
        (radians / Math.PI).toFloat()
    }
    return halfTurns * 180.0f
}

/**
 * Does no wrapping, unlike radiansToDegrees; 90 gives about 1.5708.
 */
fun degreesToRadians(degrees: Float): Float = degrees / 180.0f * Math.PI.toFloat()

fun View.isLayoutRtl(): Boolean = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL

fun View.setShapeElevation(elevation: Float) {
    // Does nothing unless the background is a MaterialShapeDrawable.
    val background = background
    if (background is MaterialShapeDrawable) {
        background.elevation = elevation
    }
}

/**
 * Passes the summed elevation of all parent views to the drawable when it uses an elevation overlay.
 */
fun View.updateParentAbsoluteElevation(drawable: MaterialShapeDrawable) {
    if (drawable.isElevationOverlayEnabled) {
        // Sums the elevations of every ancestor that is a View, so parents at 4 and 2 give 6. The
        // walk stops at the first parent that is not a View.
        var absoluteElevation = 0f
        var parent: ViewParent? = this.parent
        while (parent is View) {
            absoluteElevation += ViewCompat.getElevation(parent)
            parent = parent.parent
        }
        drawable.setParentAbsoluteElevation(absoluteElevation)
    }
}

fun createCornerTreatment(cornerFamily: Int): CornerTreatment {
    // 1 selects cut corners; 0 and every other value give rounded corners.
    return when (cornerFamily) {
        0 -> RoundedCornerTreatment()
        1 -> CutCornerTreatment()
        else -> RoundedCornerTreatment()
    }
}

fun createCircularRevealAnimator(view: CircularRevealWidget, centerX: Float, centerY: Float, endRadius: Float): Animator {
    // Animates the widget's reveal info toward the target centre and radius; below API 21 this
    // animator alone is returned.
    val revealInfoAnimator = ObjectAnimator.ofObject(
        view,
        CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
        CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
        CircularRevealWidget.RevealInfo(centerX, centerY, endRadius)
    )
    if (Build.VERSION.SDK_INT >= 21) {
        // On API 21+ the reveal info must already be set. Its radius starts the platform clip
        // reveal, whose centre is truncated to whole pixels, so both animators begin from the same
        // circle.
        val revealInfo = view.revealInfo
            ?: throw IllegalStateException("Caller must set a non-null RevealInfo before calling this.")
        val startRadius = revealInfo.radius
        val circularRevealAnimator =
            ViewAnimationUtils.createCircularReveal(view as View, centerX.toInt(), centerY.toInt(), startRadius, endRadius)
        val set = AnimatorSet()
        set.playTogether(revealInfoAnimator, circularRevealAnimator)
        return set
    }
    return revealInfoAnimator
}

/**
 * The cast throws ClassCastException unless the RequestManager Glide returns for this fragment is
 * an ImageRequestManager.
 */
fun glideWith(fragment: Fragment): ImageRequestManager = Glide.with(fragment) as ImageRequestManager

/**
 * asList returns a fixed-size view backed by the array, so writes to the array show through.
 */
fun <T> Array<T>.wrapAsList(): List<T> = asList()

/**
 * constrainOnce makes a second iteration throw IllegalStateException, since the iterator cannot
 * restart.
 */
fun <T> Iterator<T>.asOnceSequence(): Sequence<T> = Sequence { this }.constrainOnce()

fun <T> Sequence<T>.collectToList(): List<T> {
    val list = ArrayList<T>()
    for (item in this) {
        list.add(item)
    }
    return list.optimizeReadOnlyList()
}

fun <T> MutableList<T>.reverseInPlace() {
    Collections.reverse(this)
}

fun <T> singleItemList(element: T): List<T> = Collections.singletonList(element)

fun Reader.readAllText(): String {
    val buffer = StringWriter()
    val chars = CharArray(8192)
    // Reads 8192-char chunks until read returns −1; the reader is left open.
    var count = read(chars)
    while (count >= 0) {
        buffer.write(chars, 0, count)
        count = read(chars)
    }
    return buffer.toString()
}

fun Throwable.addSuppressedIfDifferent(exception: Throwable) {
    // Throwable.addSuppressed throws IllegalArgumentException when given the throwable itself,
    // which this identity check avoids.
    if (this !== exception) {
        addSuppressed(exception)
    }
}

fun Closeable.closeWithCause(cause: Throwable?) {
    // With no pending cause, a close failure propagates. With one, it is attached to the cause as
    // suppressed so the first error stays primary.
    if (cause == null) {
        close()
    } else {
        try {
            close()
        } catch (closeException: Throwable) {
            cause.addSuppressedIfDifferent(closeException)
        }
    }
}

fun checkRadix(radix: Int): Int {
    // Accepts only 2..36, the radix range the JDK digit conversions support.
    if (2 > radix || 36 < radix) {
        throw IllegalArgumentException("radix $radix was not in valid range ${2..36}")
    }
    return radix
}

fun positiveMod(a: Int, b: Int): Int {
    // Kotlin's % keeps the dividend's sign: −7 % 3 is −1, and adding b gives 2. This expects b >
    // 0.
    val mod = a % b
    return if (mod < 0) mod + b else mod
}

/**
 * Last value reached when stepping from [start] towards [end] by [step].
 */
fun progressionLastElement(start: Int, end: Int, step: Int): Int {
    // Traces: 1 to 10 step 3 gives 10 because the mods cancel (1, 4, 7, 10), and 0 to 10 step 3
    // gives 9. 10 down to 0 step −3 gives 1; if start is already past end, end is returned
    // unchanged.
    var last = end
    if (step > 0) {
        if (start < end) {
            last -= positiveMod(positiveMod(end, step) - positiveMod(start, step), step)
        }
    } else {
        // Only step ≤ 0 reaches this branch, so the check throws exactly for zero.
        if (step >= 0) {
            throw IllegalArgumentException("Step is zero.")
        }
        if (start > end) {
            val negStep = -step
            last += positiveMod(positiveMod(start, negStep) - positiveMod(end, negStep), negStep)
        }
    }
    return last
}

fun coerceWithin(value: Int, min: Int, max: Int): Int {
    // Clamps into min..max; for example, 12 with 0..10 gives 10.
    return if (value < min) {
        min
    } else if (value > max) {
        max
    } else {
        value
    }
}

fun hashCapacityFor(expectedSize: Int): Int {
    // Returns negative sizes unchanged.
    if (expectedSize < 0) {
        return expectedSize
    }
    // Sizes up to 2 get one extra slot. Larger sizes divide by the 0.75 load factor and add one,
    // so 12 gives 17; from 2^30 up the result is Int.MAX_VALUE.
    return if (expectedSize < 3) {
        expectedSize + 1
    } else if (expectedSize < 1073741824) {
        (expectedSize / 0.75f + 1.0f).toInt()
    } else {
        Int.MAX_VALUE
    }
}

/**
 * Null parts appear as "null", so ("a", null, "c") gives "a:null:c".
 */
fun joinKeys(first: String, second: String?, third: String?): String = "$first:$second:$third"

fun joinKeys(first: String, second: String?): String = "$first:$second"

fun <T> checkProvided(value: T) {
    if (value == null) {
        throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }
}

/**
 * The four predicates test fixed sets of codes: 1, 2, 3 and 7 here; 4, 5 and 6 for finished; 2, 3
 * and 7 for transfer; 1 and 2 for early. Code 8 is in none of them.
 */
fun isPendingOrRunningStatus(status: Int): Boolean = status == 1 || status == 7 || status == 2 || status == 3

fun isFinishedStatus(status: Int): Boolean = status == 5 || status == 6 || status == 4

fun isTransferStatus(status: Int): Boolean = status == 2 || status == 7 || status == 3

fun isEarlyStatus(status: Int): Boolean = status == 1 || status == 2

/**
 * Whether a pack in [current] state should keep it instead of taking [next].
 */
fun isStatusAdvanced(current: Int, next: Int): Boolean {
    // True means current is kept. 5 and 4 each keep against every other code, and 6 against all
    // but 5; 3 keeps against 1, 2, 7 and 8, and 2 against 1 and 8. Current 3 with next 2 is true,
    // while current 2 with next 3 is false.
    if (current == 5 && next != 5) {
        return true
    }
    if (current == 6 && next != 6 && next != 5) {
        return true
    }
    if (current == 4 && next != 4) {
        return true
    }
    if (current == 3 && (next == 2 || next == 7 || next == 1 || next == 8)) {
        return true
    }
    return current == 2 && (next == 1 || next == 8)
}

@Throws(IOException::class, NoSuchAlgorithmException::class)
fun computeFilesDigest(files: List<File>): String {
    // Hashes all files' bytes concatenated in list order into one digest, so reordering the list
    // changes the result. getInstance throws NoSuchAlgorithmException if no provider knows the
    // name.
    val digest = MessageDigest.getInstance("SHA256")
    val buffer = ByteArray(8192)
    for (file in files) {
        val input: InputStream = FileInputStream(file)
        try {
            var read: Int
            do {
                read = input.read(buffer)
                if (read > 0) {
                    digest.update(buffer, 0, read)
                }
            } while (read != -1)
        } catch (e: Throwable) {
            // On any read failure the stream is still closed, and a close failure is attached as
            // suppressed before rethrowing.
            try {
                input.close()
            } catch (closeError: Throwable) {
                e.addSuppressed(closeError)
            }
            throw e
        }
        input.close()
    }
    // Uses the URL-safe alphabet with no line breaks and no '=' padding.
    return Base64.encodeToString(digest.digest(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}

@Throws(IOException::class)
fun copyFromPatch(buffer: ByteArray, patch: DataInputStream, output: OutputStream, copyLength: Int, maxOutput: Long) {
    // Rejects negative lengths and lengths above maxOutput before reading.
    if (copyLength < 0) {
        throw IOException("copyLength negative")
    }
    if (copyLength > maxOutput) {
        throw IOException("Output length overrun")
    }
    var remaining = copyLength
    while (remaining > 0) {
        try {
            // Copies at most 16384 bytes per pass, so buffer must hold min(copyLength, 16384);
            // 40000 goes as 16384, 16384 and 7232. maxOutput is not reduced here.
            val chunk = Math.min(remaining, 16384)
            // readFully blocks until the chunk is full; an early end of stream becomes the "patch
            // underrun" IOException.
            patch.readFully(buffer, 0, chunk)
            output.write(buffer, 0, chunk)
            remaining -= chunk
        } catch (e: EOFException) {
            throw IOException("patch underrun")
        }
    }
}

val Any.hexAddress: String
    get() = Integer.toHexString(System.identityHashCode(this))

fun Continuation<*>.toDebugString(): String =
    if (this is DispatchedContinuation<*>) {
        toString()
    } else {
        runCatching { "$this@$hexAddress" }.getOrElse { "${javaClass.name}@$hexAddress" }
    }

/**
 * Wraps the exception in the standard library's failure box for Result values; throwIfFailure
 * rethrows the exception stored in it.
 */
fun failureOf(exception: Throwable): Any = Result.Failure(exception)

fun throwIfFailure(value: Any?) {
    if (value is Result.Failure) {
        throw value.exception
    }
}

fun <T> recoverResult(state: Any?, uCont: Continuation<T>): Any? =
    if (state is CompletedExceptionally) failureOf(state.cause) else state

fun <T> Result<T>.toCoroutineState(onCancellation: ((cause: Throwable) -> Unit)?): Any? {
    val exception = exceptionOrNull()
    return if (exception == null) {
        val value = getOrNull()
        // A success that has a cancellation handler is wrapped in CompletedWithCancellation to
        // keep the handler with the value; without one, the raw value is the state.
        if (onCancellation != null) CompletedWithCancellation(value, onCancellation) else value
    } else {
        CompletedExceptionally(exception)
    }
}

fun handleCoroutineError(context: CoroutineContext, exception: Throwable) {
    var error = exception
    try {
        // A CoroutineExceptionHandler in the context takes precedence and ends handling.
        val handler = context[CoroutineExceptionHandler]
        if (handler != null) {
            handler.handleException(context, error)
            return
        }
    } catch (handlerError: Throwable) {
        // If the handler throws a different error, that error is wrapped with the original added
        // as suppressed. Rethrowing the same exception skips the wrap, and either way the
        // kotlinx.coroutines global handling receives it.
        if (error !== handlerError) {
            val wrapped = RuntimeException("Exception while trying to handle coroutine exception", handlerError)
            wrapped.addSuppressedIfDifferent(error)
            error = wrapped
        }
        handleCoroutineExceptionImpl(context, error)
        return
    }
    handleCoroutineExceptionImpl(context, error)
}

internal fun <T> DispatchedTask<T>.resumeTask(delegate: Continuation<T>, undispatched: Boolean) {
    // Exceptional states resume the delegate with a failure; all other states resume with the
    // unboxed success value.
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result = if (exception != null) {
        Result.failure<T>(exception)
    } else {
        Result.success(getSuccessfulResult<T>(state))
    }
    // The undispatched path casts the delegate to DispatchedContinuation, so any other delegate
    // throws ClassCastException. It sets the context's thread-local elements around the resume and
    // restores them in finally, even if the resume throws.
    if (undispatched) {
        val dispatched = delegate as DispatchedContinuation<T>
        val context = dispatched.context
        val oldValue = updateThreadContext(context, dispatched.countOrElement)
        try {
            dispatched.continuation.resumeWith(result)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } else {
        delegate.resumeWith(result)
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> Continuation<T>.interceptedOrSelf(): Continuation<T> =
    ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>

fun <R, T> (suspend R.() -> T).createUnintercepted(receiver: R, completion: Continuation<T>): Continuation<Unit> =
    if (this is BaseContinuationImpl) {
        create(receiver, completion)
    } else {
        createCoroutineUnintercepted(receiver, completion)
    }

@OptIn(InternalCoroutinesApi::class)
fun <R, T> (suspend R.() -> T).startCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // Creates the coroutine and wraps it with the context's interceptor. It is then resumed
        // with Unit so that cancellation is honoured, passing onCancellation along.
        createUnintercepted(receiver, completion).interceptedOrSelf().resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        // A failure while creating or first resuming goes to completion rather than being thrown
        // to the caller.
        completion.resumeWith(Result.failure(e))
    }
}

/**
 * Runs [block] in this coroutine without dispatching; returns [COROUTINE_SUSPENDED] when it suspends.
 */
internal fun <T, R> ScopeCoroutine<T>.runUndispatched(receiver: R, block: suspend R.() -> T): Any? {
    val result: Any? = try {
        // Runs the block on the current thread with this coroutine as its completion; a throw
        // becomes an exceptional state.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    // Waiting for child jobs is also reported as COROUTINE_SUSPENDED. An exceptional final state
    // is thrown; otherwise the unboxed value is returned.
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        throw state.cause
    }
    return state.unboxState()
}

fun CoroutineContext.cancelJob(cause: CancellationException? = null) {
    // Does nothing when the context has no Job.
    this[Job]?.cancel(cause)
}

/**
 * With the defaults, the handler runs only on final completion, and runs at once if the job has
 * already completed. The returned handle unregisters it.
 */
@OptIn(InternalCoroutinesApi::class)
fun Job.onCompletion(
    onCancelling: Boolean = false,
    invokeImmediately: Boolean = true,
    handler: (cause: Throwable?) -> Unit
): DisposableHandle = invokeOnCompletion(onCancelling, invokeImmediately, handler)

/**
 * launchJob and switchContext forward to launch and withContext with the same defaults.
 */
fun CoroutineScope.launchJob(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(context, start, block)

suspend fun <T> switchContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
    withContext(context, block)

// Names the shape and editor code calls the point, rect and angle helpers above by.
fun rotatePoint(point: PointF, pivotX: Float, pivotY: Float, angle: Float) = point.rotate(pivotX, pivotY, angle)

/**
 * Leaves the point unchanged; only outPointF receives the rotated value.
 */
fun rotatePointCopy(point: PointF, outPointF: PointF, pivotX: Float, pivotY: Float, angle: Float) =
    point.rotateCopy(outPointF, pivotX, pivotY, angle)

/**
 * Expects radians in −π..π and returns degrees in 0..360.
 */
fun Float.angleToDegrees(): Float = radiansToDegrees(this)

/**
 * Allocates a new point on each call.
 */
fun RectF.centerOf(): PointF = center

/**
 * Mutates and returns the rect passed in.
 */
fun setRectAround(rect: RectF, center: PointF, radius: Float): RectF = rect.setAround(center, radius)

fun addPoints(a: PointF, b: PointF): PointF = a + b

fun subtractPoints(a: PointF, b: PointF): PointF = a - b

fun multiplyPoints(a: PointF, b: PointF): PointF = a.multiply(b)

fun maxPoint(a: PointF, b: PointF): PointF = a.maxWith(b)

fun minPoint(a: PointF, b: PointF): PointF = a.minWith(b)

/**
 * Stores the value in the activity's default SharedPreferences through putPrefBoolean.
 */
fun setPrefBoolean(activity: AppCompatActivity, key: String, value: Boolean) = activity.putPrefBoolean(key, value)
