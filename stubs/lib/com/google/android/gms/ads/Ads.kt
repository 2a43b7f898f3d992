/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this app
 * calls. Every load succeeds by a post on the main looper; show() reports opened, then closed.
 */
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.reward.RewardedVideoAd

internal fun postToMain(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
    open fun onAdClicked() {}
}

class AdRequest private constructor() {
    class Builder {
        /**
         * The extras are dropped, so the built request carries none. The SDK's AdRequest keeps
         * network extras for the adapter.
         */
        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle) = this
        fun build() = AdRequest()
    }
}

class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val LARGE_BANNER = AdSize(320, 100)
        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}

/** A banner that shows its ad unit once loaded. */
class AdView(context: Context?) : TextView(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null

    init {
        setBackgroundColor(0xFFFFF9C4.toInt())
        setTextColor(Color.DKGRAY)
    }

    /**
     * This loads even with no ad size or unit set, showing "Ad: null". The SDK's AdView throws
     * IllegalStateException in that case.
     */
    fun loadAd(request: AdRequest) = postToMain { text = "Ad: $adUnitId" }

    fun destroy() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) = postToMain {
        isLoaded = true
        adListener?.onAdLoaded()
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        postToMain {
            adListener?.onAdOpened()
            adListener?.onAdClosed()
        }
    }
}

object MobileAds {
    @JvmStatic
    fun getRewardedVideoAdInstance(context: Context) = RewardedVideoAd()
}

/** Loads house ads: the headline names the ad unit. */
class AdLoader private constructor(
        private val adUnitId: String,
        private val listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener?,
        private val adListener: AdListener?) {

    fun loadAd(request: AdRequest) = postToMain {
        listener?.onUnifiedNativeAdLoaded(UnifiedNativeAd("House ad: $adUnitId"))
        adListener?.onAdLoaded()
    }

    class Builder(context: Context?, private val adUnitId: String) {
        private var listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forUnifiedNativeAd(listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) = apply { this.listener = listener }
        fun withAdListener(adListener: AdListener) = apply { this.adListener = adListener }
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(adUnitId, listener, adListener)
    }
}

class VideoOptions private constructor() {
    class Builder {
        fun setStartMuted(startMuted: Boolean) = this
        fun build() = VideoOptions()
    }
}
