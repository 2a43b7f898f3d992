/*
 * Exit button handler for a dialog. It clears the ad placeholder, then shows the exit interstitial
 * if that ad has loaded and finishes the activity once it closes. If no ad is ready, it finishes
 * the activity at once.
 */
package com.prireto.android.ui

import android.content.DialogInterface
import android.widget.FrameLayout
import com.prireto.android.helper.AdmobHelper

class OnKeyDownExitListener(private val activity: MainActivity, private val adPlaceHolder: FrameLayout?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (adPlaceHolder != null) {
            adPlaceHolder.removeAllViews()
        }
        if (AdmobHelper.getInstance().onExitInterstitialAd.isLoaded) {
            AdmobHelper.getInstance().showInterstitialAd(AdmobHelper.getInstance().onExitInterstitialAd, object : AdmobHelper.InterstitialAdListener {
                override fun onClosed() {
                    activity.finish()
                }
            })
        } else {
            activity.finish()
        }
    }
}
