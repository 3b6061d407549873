package app.drawing

import android.app.Activity
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.pellania.phototrimmer.R

/**
 * Asks for a rating once the app has been opened often enough: the Play in-app review flow where
 * Play offers it, otherwise a Rate / Later / Never dialog. "Rate" and "Never" stop the prompts
 * (pref showRater), "Later" waits REMIND_DAYS (pref lastRemindMeLater).
 */
class RatePrompt(@JvmField val activity: Activity) {
    @JvmField
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)

    /** Counts this launch and prompts when the launch count and the waiting time allow it. */
    fun onAppLaunched() {
        if (!prefs.getBoolean("showRater", true)) {
            return
        }
        val now = System.currentTimeMillis()
        val launches = prefs.getInt("raterLaunches", 0) + 1
        val edit = prefs.edit().putInt("raterLaunches", launches)
        if (prefs.getLong("raterFirstLaunch", 0L) == 0L) {
            edit.putLong("raterFirstLaunch", now)
        }
        edit.apply()
        val waitedSince = maxOf(prefs.getLong("raterFirstLaunch", now), prefs.getLong("lastRemindMeLater", 0L))
        if (launches >= MIN_LAUNCHES && now - waitedSince >= REMIND_DAYS * DAY_MILLIS) {
            requestReview()
        }
    }

    /** Starts the in-app review; when Play cannot give one, the rating dialog is shown instead. */
    @Suppress("UNCHECKED_CAST")
    fun requestReview() {
        // The next prompt waits as after "Later", whichever way this one ends.
        prefs.edit().putLong("lastRemindMeLater", System.currentTimeMillis()).apply()
        val reviewManager = ReviewManagerFactory.create(activity)
        reviewManager.requestReviewFlow()
            .addOnCompleteListener(ReviewCompleteListener(reviewManager, this) as OnCompleteListener<ReviewInfo>)
            .addOnFailureListener { showDialog() }
    }

    fun showDialog() {
        if (activity.isFinishing) {
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.rate_title)
            .setMessage(R.string.rate_message)
            .setPositiveButton(R.string.rate_now, RateAppClickListener(this))
            .setNeutralButton(R.string.remind_later, RemindLaterClickListener(this))
            .setNegativeButton(R.string.no_thanks, ShowRaterClickListener(this))
            .show()
    }

    companion object {
        const val MIN_LAUNCHES = 5
        const val REMIND_DAYS = 3L
        const val DAY_MILLIS = 24L * 60 * 60 * 1000
    }
}
