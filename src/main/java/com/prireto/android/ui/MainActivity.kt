/*
 * Registers for VPN state broadcasts and keeps one ReportModel for the current session. It pushes
 * that model into ConnectedReportSharedViewModel for the report page, which a ViewPager shows only
 * while connected. Two tasks on a daemon Timer run every second from creation until onDestroy
 * cancels it. Interstitials surround the start and each session change, and a back press asks
 * before exiting. The choose-country button opens the chooser within two hours of the last
 * rewarded video, or else offers the video through UnlockTheServerFragment, whose answer comes
 * back through onInteraction.
 */
package com.prireto.android.ui

import android.app.ProgressDialog
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.prireto.android.R
import com.prireto.android.helper.AdmobHelper
import com.prireto.android.helper.MyConfigHelper
import com.prireto.android.model.ReportModel
import com.prireto.android.util.MyUtils
import com.prireto.android.viewModle.ConnectedReportSharedViewModel
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import java.util.Timer
import java.util.concurrent.TimeUnit

/**
 * The launcher: the session timer and connection report that the VPN service's messages drive,
 * the ads around them, the choose-country offer and the menu of the other screens.
 */
class MainActivity : BaseActivity(), UnlockTheServerFragment.OnUnlockServerFragmentInteractionListener {
    var heartImageView: ImageView? = null
    var isHeartAdsLoaded = false
    var sessionTimeTextView: TextView? = null
    /**
     * The receiver sets it on each running or stopped message.
     */
    var isRunning = false
    /**
     * Millisecond timestamp from MyUtils.getSyncedDate taken when a running message is handled;
     * elapsed session time is measured from it.
     */
    var startTime = 0L
    /**
     * One instance reused for every session; each running message overwrites its fields before
     * publishing it.
     */
    var reportModel = ReportModel()
    var mMainScreenNativeAd: UnifiedNativeAd? = null
    var mMainScreenNativeAdView: UnifiedNativeAdView? = null
    var bannerAdContainer: FrameLayout? = null
    var isRewarded = false
    private lateinit var viewPager: ViewPager
    /**
     * A daemon timer, so its thread does not keep the process alive; both per-second tasks share
     * its single thread, and once cancelled it takes no new tasks.
     */
    private val timer = Timer(true)

    /**
     * "running" carries the report of the new session; "stopped" ends it.
     */
    private val receiveMessageHandler = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Messages with any other state, or none, are ignored.
            when (intent.getStringExtra(KEY_STATE)) {
                STATE_RUNNING -> {
                    isRunning = true
                    startTime = MyUtils.getSyncedDate().time
                    reportModel.ipAddress = intent.getStringExtra(KEY_SERVER_IP)
                    reportModel.remoteLocation = intent.getStringExtra(KEY_REMOTE_LOCATION)
                    reportModel.localCountry = intent.getStringExtra(KEY_LOCAL_COUNTRY)
                    reportModel.dataUpload = intent.getStringExtra(KEY_UPLOAD)
                    reportModel.dataDownload = intent.getStringExtra(KEY_DOWNLOAD)
                    // Builds a drawable name from the lower-cased country code, so DE gives
                    // ic_list_de; a missing code builds ic_list_null, and a name with no drawable
                    // yields 0.
                    reportModel.serverCountryFlag = resources.getIdentifier(
                            "ic_list_" + intent.getStringExtra(KEY_COUNTRY_CODE)?.lowercase(), "drawable", packageName)
                    // Clears the duration a previous session left in the reused model.
                    reportModel.duration = "00:00:00"
                    // The same object is posted again, and LiveData still dispatches it, so
                    // observers see the new field values.
                    updateState(reportModel)
                    // The page is added once per session: a second running message with no stop
                    // between keeps the existing adapter instead of rebuilding the fragment.
                    if (viewPager.adapter == null) {
                        viewPager.adapter = FragmentAdapter(supportFragmentManager,
                                listOf(ConnectedReportFragment.newInstance()), listOf(getString(R.string.connected_report)))
                    }
                    // If the interstitial is not loaded, the listener hears closed at once and
                    // nothing is shown.
                    AdmobHelper.getInstance().showInterstitialAd(AdmobHelper.getInstance().onStartAppInterstitialAd, ReceiveMessageHandlerAdListener)
                }
                STATE_STOPPED -> {
                    isRunning = false
                    removeFragment()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        heartImageView = findViewById(R.id.iv_heart)
        sessionTimeTextView = findViewById(R.id.tv_session_time)
        bannerAdContainer = findViewById(R.id.banner_ad_container)
        viewPager = findViewById(R.id.view_pager)
        findViewById<View>(R.id.bt_choose_country).setOnClickListener { shouldOpenChooseActivity() }

        val admobHelper = AdmobHelper.getInstance()
        if (admobHelper.onStartAppInterstitialAd.isLoaded) {
            admobHelper.showInterstitialAd(admobHelper.onStartAppInterstitialAd, OnCreateInterstitialListener)
        } else {
            // The ad is still loading: it gets a moment, and the dialog stays up until it closes.
            val waitDialog = ProgressDialog.show(this, null, getString(R.string.please_wait), true)
            // The main looper runs the runnable after 2000 ms; it is handed the dialog so it can
            // act on it.
            Handler(Looper.getMainLooper()).postDelayed(OnCreateDismissRunnable(waitDialog), START_AD_WAIT_MILLIS)
        }
        // Starts at once and repeats every 1000 ms on the timer's thread, not the main thread.
        timer.schedule(OnCreateTimerTask(this), 0, 1000)
        createMainScreenNativeAd()
        // Registered last in onCreate and unregistered in onDestroy; state messages sent before
        // this line are not received.
        registerReceiver(receiveMessageHandler, IntentFilter(ACTION_VPN_STATE))
        setup()
    }

    override fun onDestroy() {
        // Cancelling first stops both per-second tasks before the views they use go away.
        timer.cancel()
        unregisterReceiver(receiveMessageHandler)
        // Releases the last native ad loaded, if any.
        mMainScreenNativeAd?.destroy()
        super.onDestroy()
    }

    private fun setup() {
        // A second per-second task on the same timer; with one thread, the two never run at the
        // same time.
        timer.schedule(SetupTimerTask(this), 0, 1000)
    }

    /**
     * True only while the rewarded video is ready; it turns false once the video has been shown,
     * until a reload finishes.
     */
    fun canShowDonateAds() = AdmobHelper.getInstance().chooseCountryRewardedVideoAd.isLoaded

    fun createMainScreenNativeAd() {
        // Each call starts a new load with the current personalization preference.
        AdLoader.Builder(this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(CreateMainScreenNativeAdListener(this))
                .build()
                .loadAd(AdmobHelper.buildAdRequest())
    }

    fun updateState(report: ReportModel) {
        // ViewModelProviders.of(this) scopes the ViewModel to this activity, so fragments that ask
        // with the activity get the same instance.
        ViewModelProviders.of(this).get(ConnectedReportSharedViewModel::class.java).report.value = report
    }

    private fun removeFragment() {
        // Dropping the adapter removes the report page; the next running message builds a new one.
        viewPager.adapter = null
        AdmobHelper.getInstance().showInterstitialAd(AdmobHelper.getInstance().onStartAppInterstitialAd, RemoveFragmentAdListener)
    }

    /**
     * Within two hours of the last rewarded video the servers stay unlocked; otherwise the user is
     * offered another video.
     */
    fun shouldOpenChooseActivity() {
        // 0 when no video has been watched, so the difference below is far over two hours and the
        // unlock offer appears.
        val lastShownAdTime = MyConfigHelper.getInstance().getLong("last_shown_ad_time", 0)
        // Example: a video 90 minutes ago gives 5,400,000 ms, under 7,200,000, so the chooser
        // opens; from exactly two hours on it is locked again.
        if (MyUtils.getSyncedDate().time - lastShownAdTime < TimeUnit.HOURS.toMillis(2)) {
            startActivityForResult(Intent(this, ChooseCountryActivity::class.java), 321)
        } else {
            UnlockTheServerFragment.newInstance(R.drawable.ic_lock, getString(R.string.unlock_title),
                    getString(R.string.unlock_message), getString(R.string.watch_now))
                    .show(supportFragmentManager, "unlock")
        }
    }

    override fun onInteraction(action: Int) {
        // Resets the flag before the answer is passed on; the listener is called with a null
        // dialog, so it must not use that argument.
        isRewarded = false
        ShouldOpenChooseActivityClickListener(this).onClick(null, action)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is taken over; every other key goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        // A fresh container per press holds a new medium-rectangle banner that starts loading now;
        // both dialog listeners get the container.
        val adPlaceHolder = FrameLayout(this)
        adPlaceHolder.addView(AdmobHelper.getInstance().getAdView(this, "ca-app-pub-3940256099942544/6300978111", AdSize.MEDIUM_RECTANGLE))
        AlertDialog.Builder(this)
                .setTitle(R.string.exit_question)
                .setView(adPlaceHolder)
                .setPositiveButton(R.string.exit, OnKeyDownExitListener(this, adPlaceHolder))
                .setNegativeButton(R.string.cancel, OnKeyDownDismissListener(adPlaceHolder))
                .show()
        // Returning true consumes the key, so the activity does not finish here; it can finish
        // only through the dialog's positive button.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The else branch returns from the whole method, so any other item, home included, goes to
        // BaseActivity, which turns home into a back press.
        val screen = when (item.itemId) {
            R.id.faq -> FAQActivity::class.java
            R.id.logcat -> LogcatActivity::class.java
            R.id.subscriptions -> SubscriptionsActivity::class.java
            else -> return super.onOptionsItemSelected(item)
        }
        startActivity(Intent(this, screen))
        return true
    }

    companion object {
        const val ACTION_VPN_STATE = "com.prireto.android.action.VPN_STATE"
        const val KEY_STATE = "state"
        const val STATE_RUNNING = "running"
        const val STATE_STOPPED = "stopped"
        const val KEY_SERVER_IP = "server_ip"
        const val KEY_REMOTE_LOCATION = "remote_location"
        const val KEY_COUNTRY_CODE = "country_code"
        const val KEY_LOCAL_COUNTRY = "local_country"
        const val KEY_UPLOAD = "upload"
        const val KEY_DOWNLOAD = "download"
        private const val START_AD_WAIT_MILLIS = 2000L
    }
}
