package com.prireto.android.ui

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.Log
import com.prireto.android.util.Utilities
import java.util.TimerTask

class OnCreateTimerTask(private val activity: MainActivity) : TimerTask() {
    /**
     * TimerTask runs on the timer's thread, so all view work is posted to the UI thread.
     */
    override fun run() {
        Utilities.runOnUIThread(Runnable {
            // With no heart view, only the loaded flag changes.
            var drawableToClear: Drawable? = null
            if (activity.heartImageView != null) {
                drawableToClear = activity.heartImageView!!.drawable
            }
            // The tint follows whether donate ads can be shown; this task only ever sets the flag
            // to true.
            if (activity.canShowDonateAds()) {
                activity.isHartAdsLoaded = true
                if (drawableToClear != null) {
                    drawableToClear!!.setColorFilter(Integer.MIN_VALUE or (0x000000 xor -0x10000), PorterDuff.Mode.SRC_IN)
                }
            } else {
                Log.e("MainActivtyTAG", "Added not loded yet")
                if (drawableToClear != null) {
                    drawableToClear!!.setColorFilter(-0x1, PorterDuff.Mode.SRC_IN)
                }
            }
            if (activity.heartImageView != null) {
                activity.heartImageView!!.setImageDrawable(drawableToClear)
            }
        })
    }
}
