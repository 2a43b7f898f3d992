/*
 * Stand-in for the rewarded video part of the Google Mobile Ads SDK (not served): a load succeeds by
 * a post on the main looper; show() grants one reward, then reports closed.
 */
package com.google.android.gms.ads.reward

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.postToMain

class RewardedVideoAd internal constructor() {
    var rewardedVideoAdListener: RewardedVideoAdListener? = null
    var isLoaded = false
        private set

    fun loadAd(adUnitId: String, request: AdRequest) = postToMain { isLoaded = true }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        postToMain {
            rewardedVideoAdListener?.onRewarded(RewardItem(1))
            rewardedVideoAdListener?.onRewardedVideoAdClosed()
        }
    }
}

interface RewardedVideoAdListener {
    fun onRewarded(reward: RewardItem)
    fun onRewardedVideoAdClosed()
}

class RewardItem(val amount: Int)
