/*
 * Robolectric tests of the main screen, each on a freshly created MainActivity that is destroyed
 * afterwards. The tests drive the main looper by hand, so posted delays such as the 2 s ad wait
 * and the 60 s native refresh happen only when a test idles the looper that long. The per-second
 * timer tasks are run directly instead of waiting on the timer thread. stubs.VpnService sends the
 * state broadcasts the activity listens for. Here ads are loaded once the looper idles, and a
 * shown ad counts as not loaded.
 */
package com.prireto.android.ui

import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.preference.PreferenceManager
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.prireto.android.R
import com.prireto.android.helper.AdmobHelper
import com.prireto.android.util.MyUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.VpnService
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit builds a new test object per test, so every test gets its own activity taken through
     * onCreate, onStart and onResume.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    /**
     * A getter, not a stored value, so it always returns the helper bound to the current
     * application.
     */
    private val admob get() = AdmobHelper.getInstance()

    @After
    fun destroy() {
        // Destroying cancels the timer and unregisters the receiver, so nothing carries into the
        // next test.
        controller.destroy()
    }

    @Test
    fun startAdWaitsBehindADialogOrIsShownAtOnceWhenLoaded() {
        // On first launch the interstitial is still loading, so onCreate shows the wait dialog.
        val waitDialog = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(waitDialog.isShowing)
        // Three seconds covers the 2000 ms wait, and by then the ad has loaded.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(waitDialog.isShowing)
        assertTrue(admob.onStartAppInterstitialAd.isLoaded)
        // A second activity finds the ad loaded and shows it at once, so no new dialog appears and
        // the latest dialog is still the first.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertSame(waitDialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun mainScreenNativeAdFillsTheBannerAndIsRefreshed() {
        // Idling lets the native ad load finish and fill the banner container.
        ShadowLooper.idleMainLooper()
        val banner = activity.bannerAdContainer!!
        val first = banner.getChildAt(0) as UnifiedNativeAdView
        assertEquals("House ad: YOUR_ADMOB_NATIVE_AD_UNIT_ID", (first.headlineView as TextView).text)
        // After the 60 s refresh a new view replaces the old one instead of being added beside it.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertEquals(1, banner.childCount)
        assertNotSame(first, banner.getChildAt(0))
    }

    @Test
    fun heartIsRedOnlyWhileTheDonateAdCanBeShown() {
        ShadowLooper.idleMainLooper()
        val heart = activity.heartImageView!!.drawable
        // The timer task runs on the test thread; idling the looper afterwards lets any UI work it
        // posts take effect.
        OnCreateTimerTask(activity).run()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isHeartAdsLoaded)
        assertEquals(PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), heart.colorFilter)
        // Showing the rewarded video uses it up, so the next tick turns the heart white.
        admob.chooseCountryRewardedVideoAd.show()
        OnCreateTimerTask(activity).run()
        ShadowLooper.idleMainLooper()
        assertEquals(PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN), heart.colorFilter)
    }

    @Test
    fun vpnMessagesStartAndEndTheSessionAndItsReport() {
        VpnService.sendRunning(activity, "198.51.100.10", "Frankfurt", "DE", "Netherlands", "1 MB", "2 MB")
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isRunning)
        // Backdating the start by 3000 ms makes the next tick show 00:00:03 without waiting.
        activity.startTime = MyUtils.getSyncedDate().time - 3_000
        SetupTimerTask(activity).run()
        ShadowLooper.idleMainLooper()
        assertEquals("00:00:03", textOf(R.id.tv_session_time))
        // The same duration reaches the report page through the shared ViewModel.
        assertEquals("00:00:03", textOf(R.id._duraction))
        assertEquals("198.51.100.10", textOf(R.id.server_Ip_Address))
        assertEquals("Local: Netherlands", textOf(R.id.tv_local_country))
        assertEquals("2 MB", textOf(R.id.download_data))
        val flag = activity.findViewById<ImageView>(R.id.server_Icon).drawable
        // DE is lower-cased into ic_list_de, so the flag is that drawable.
        assertEquals(R.drawable.ic_list_de, shadowOf(flag).createdFromResId)
        activity.findViewById<View>(R.id.connected_report_location).performClick()
        assertEquals(WhatsMyIpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        VpnService.sendStopped(activity)
        ShadowLooper.idleMainLooper()
        assertFalse(activity.isRunning)
        // After the stop the report page is gone, so its views can no longer be found.
        assertNull(activity.findViewById(R.id.server_Ip_Address))
    }

    @Test
    fun sessionTimeCountsPastADayAndShowsZeroWhenStopped() {
        activity.isRunning = true
        // 25 hours back checks that hours do not wrap at a day: 25:00:00 rather than 01:00:00.
        activity.startTime = MyUtils.getSyncedDate().time - TimeUnit.HOURS.toMillis(25)
        SetupTimerTask(activity).run()
        ShadowLooper.idleMainLooper()
        assertEquals("25:00:00", textOf(R.id.tv_session_time))
        assertEquals("25:00:00", activity.reportModel.duration)
        // With no session running, the same task shows zero instead of the elapsed time.
        activity.isRunning = false
        SetupTimerTask(activity).run()
        ShadowLooper.idleMainLooper()
        assertEquals("00:00:00", textOf(R.id.tv_session_time))
    }

    @Test
    fun backAsksFirstAndExitWaitsForTheExitAd() {
        // Idling first lets the ads load and the wait dialog close.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // Cancel closes the dialog and the activity stays.
        pressBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Right after the click the activity is not finishing yet; it finishes only once the
        // looper has run past the exit ad.
        assertFalse(activity.isFinishing)
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun exitFinishesAtOnceWhileTheExitAdIsNotLoaded() {
        // Showing the exit ad here leaves it not loaded, so exit finishes inside the click.
        admob.onExitInterstitialAd.show()
        // The listener is called with a null dialog and no placeholder, so it must not depend on
        // either.
        OnKeyDownExitListener(activity, null).onClick(null, DialogInterface.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun watchingTheVideoUnlocksTheCountryChooserForTwoHours() {
        ShadowLooper.idleMainLooper()
        // With no video watched yet the stored time is 0, so the button offers the unlock dialog.
        activity.findViewById<View>(R.id.bt_choose_country).performClick()
        ShadowLooper.idleMainLooper()
        val unlock = (activity.supportFragmentManager.findFragmentByTag("unlock") as UnlockTheServerFragment).dialog!!
        assertEquals(activity.getString(R.string.unlock_title), unlock.findViewById<TextView>(R.id.tv_unlock_server_title).text)
        unlock.findViewById<Button>(R.id.bt_watch_now).performClick()
        ShadowLooper.idleMainLooper()
        // The chooser opening after Watch now shows that the video's reward unlocked it.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(321, chooser.requestCode)
        assertEquals(ChooseCountryActivity::class.java.name, chooser.intent.component!!.className)
        // Calling again right away falls within two hours of the stored time, so the chooser opens
        // directly.
        activity.shouldOpenChooseActivity()
        assertEquals(321, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun closingTheVideoBeforeTheRewardLocksTheChooserAgain() {
        ShadowLooper.idleMainLooper()
        activity.onInteraction(DialogInterface.BUTTON_POSITIVE)
        // A close with no onRewarded means no reward, so last_shown_ad_time must stay at least two
        // hours old.
        admob.chooseCountryRewardedVideoAd.rewardedVideoAdListener!!.onRewardedVideoAdClosed()
        val lastShownAdTime = PreferenceManager.getDefaultSharedPreferences(activity).getLong("last_shown_ad_time", 0)
        assertTrue(MyUtils.getSyncedDate().time - lastShownAdTime >= TimeUnit.HOURS.toMillis(2))
        activity.shouldOpenChooseActivity()
        // Still locked, so the unlock dialog shows instead of the chooser.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun menuOpensFaqLogcatAndSubscriptions() {
        mapOf(R.id.faq to FAQActivity::class.java, R.id.logcat to LogcatActivity::class.java,
                R.id.subscriptions to SubscriptionsActivity::class.java).forEach { (item, screen) ->
            assertTrue(shadowOf(activity).clickMenuItem(item))
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    private fun textOf(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun pressBack(): AlertDialog {
        // The back key opens the exit dialog, which is then the latest dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        return ShadowDialog.getLatestDialog() as AlertDialog
    }
}
