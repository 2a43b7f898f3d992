/*
 * Runnable that shows the app-start interstitial ad and dismisses the given wait dialog when that
 * ad is closed.
 */
package com.prireto.android.ui

import android.app.ProgressDialog
import com.prireto.android.helper.AdmobHelper

class OnCreateDismissRunnable(private val waitDialog: ProgressDialog) : Runnable {
    override fun run() {
        AdmobHelper.getInstance().showInterstitialAd(AdmobHelper.getInstance().onStartAppInterstitialAd, object : AdmobHelper.InterstitialAdListener {
            override fun onClosed() {
                waitDialog.dismiss()
            }
        }) // end of show ad
    }
}
