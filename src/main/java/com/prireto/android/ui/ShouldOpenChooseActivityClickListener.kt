/*
 * Dialog click handler that records the current time as the last ad time and shows the
 * choose-country rewarded ad. The reward callback sets a flag on the activity. When the ad closes,
 * that flag decides the next step. If set, ChooseCountryActivity opens for a result; if not, the
 * stored ad time is moved two hours back and a wait start time is saved.
 */
package com.prireto.android.ui

import android.content.DialogInterface
import android.content.Intent
import com.prireto.android.helper.AdmobHelper
import com.prireto.android.helper.MyConfigHelper
import com.prireto.android.util.MyUtils
import java.util.concurrent.TimeUnit

class ShouldOpenChooseActivityClickListener(private val activity: MainActivity) :
        DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        MyConfigHelper.getInstance().putLong("last_shown_ad_time", MyUtils.getSyncedDate().time).apply()

        AdmobHelper.getInstance().showRewardedAd(AdmobHelper.getInstance().chooseCountryRewardedVideoAd,
                "YOUR_ADMOB_REWARDED_AD_UNIT_ID",
                object : AdmobHelper.RewardedAdListener {
                    override fun onAdNotLoadedYet() {

                    }

                    override fun onRewarded(amount: Int) {
                        activity.isRewarded = true
                    }

                    override fun onClosed() {
                        if (activity.isRewarded) {
                            // Request code 321 is how the activity recognises this result when it
                            // comes back.
                            activity.startActivityForResult(Intent(activity, ChooseCountryActivity::class.java), 321)
                        } else {
                            // Example: closing at time T without a reward stores
                            // last_shown_ad_time as T minus 7200000 ms and time_to_wait_for_new_ad
                            // as T, and both puts are applied together.
                            MyConfigHelper.getInstance().putLong("last_shown_ad_time", MyUtils.getSyncedDate().time - TimeUnit.HOURS.toMillis(2)).putLong("time_to_wait_for_new_ad", MyUtils.getSyncedDate().time).apply()
                        }

                    }
                })

    }
}
