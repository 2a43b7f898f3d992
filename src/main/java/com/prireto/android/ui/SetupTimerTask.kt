/*
 * Timer task that updates the session clock on the UI thread. While the activity is running, it
 * turns the milliseconds elapsed since startTime into hh:mm:ss text. It shows that text, stores it
 * on the report model and passes the model to updateState. Otherwise it shows zeros.
 */
package com.prireto.android.ui

import com.prireto.android.util.MyUtils
import java.util.Locale
import java.util.TimerTask

class SetupTimerTask(private val activity: MainActivity) : TimerTask() {
    override fun run() {

        try {
            activity.runOnUiThread {
                // Returning early when the view is gone skips both the display and the report
                // update.
                if (activity.sessionTimeTextView == null) {
                    return@runOnUiThread
                }
                if (activity.isRunning) {
                    val now = MyUtils.getSyncedDate()
                    // Example: 3725000 ms elapsed gives 3725 s, which is 1 hour, 2 minutes and 5
                    // seconds, shown as 01:02:05; hours are not wrapped at 24.
                    val duration = (now.time - activity.startTime) / 1000
                    val hours = duration / 3600
                    val minutes = (duration % 3600) / 60
                    val seconds = duration % 60
                    val durationText = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                    activity.sessionTimeTextView?.text = durationText
                    activity.reportModel.setDuration(durationText)
                    activity.updateState(activity.reportModel)
                } else {
                    activity.sessionTimeTextView?.text = "00:00:00"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
