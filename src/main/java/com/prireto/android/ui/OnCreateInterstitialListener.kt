/*
 * Interstitial listener whose close callback does nothing.
 */
package com.prireto.android.ui

import com.prireto.android.helper.AdmobHelper

object OnCreateInterstitialListener : AdmobHelper.InterstitialAdListener {
    override fun onClosed() {

    }
}
