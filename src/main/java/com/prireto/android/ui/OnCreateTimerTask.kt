/*
 * Timer task that refreshes the activity's heart icon on the UI thread. When the activity says
 * donate ads can be shown, it tints the icon red and marks heart ads as loaded. Otherwise it tints
 * the icon white.
 */
package com.prireto.android.ui

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.Log
import com.prireto.android.util.Utilities
import java.util.TimerTask

class OnCreateTimerTask(private val activity: MainActivity) : TimerTask() {
    override fun run() {
        // Timer tasks run on a background timer thread, so view changes are posted to the UI
        // thread.
        Utilities.runOnUIThread(Runnable {
            var heartDrawable: Drawable? = null
            if (activity.heartImageView != null) {
                heartDrawable = activity.heartImageView!!.drawable
            }
            if (activity.canShowDonateAds()) {
                // This task only ever sets the flag to true; it never clears it.
                activity.isHeartAdsLoaded = true
                if (heartDrawable != null) {
                    heartDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)
                }
            } else {
                Log.e("MainActivtyTAG", "Added not loded yet")
                if (heartDrawable != null) {
                    heartDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                }
            }
            if (activity.heartImageView != null) {
                activity.heartImageView!!.setImageDrawable(heartDrawable)
            }
        })
    }
}
