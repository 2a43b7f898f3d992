/*
 * Handles a newly loaded native ad for the main screen. It destroys the previous ad, inflates a
 * fresh ad view and stores both on the activity. It then places the view in the banner container
 * and hands it to the helper for filling. The helper's refresh callback asks the activity to
 * create a new main-screen ad.
 */
package com.prireto.android.ui

import android.view.View
import android.widget.FrameLayout
import com.prireto.android.R
import com.prireto.android.helper.AdmobHelper
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class CreateMainScreenNativeAdListener(private val activity: MainActivity) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
        // You must call destroy on old ads when you are done with them,
        // otherwise you will have a memory leak.
        if (activity.mMainScreenNativeAd != null) {
            activity.mMainScreenNativeAd!!.destroy()
        }
        val adView = activity.layoutInflater
                .inflate(R.layout.ad_unified, null) as UnifiedNativeAdView
        // The old ad is destroyed above before this field is overwritten, so its reference is not
        // lost while it still holds resources.
        activity.mMainScreenNativeAd = unifiedNativeAd
        activity.mMainScreenNativeAdView = adView
        // Clearing first keeps only one ad view in the container; the ?. calls skip both steps
        // when the container is null.
        activity.bannerAdContainer?.removeAllViews()
        activity.bannerAdContainer?.addView(activity.mMainScreenNativeAdView)

        AdmobHelper.getInstance().populateUnifiedNativeAdView(activity.mMainScreenNativeAd,
                activity.mMainScreenNativeAdView,
                "YOUR_ADMOB_NATIVE_AD_UNIT_ID",
                object : AdmobHelper.nativeAdCallBack {
                    override fun refreshNativeAd() {
                        activity.createMainScreenNativeAd()
                    }
                })
    }
}
