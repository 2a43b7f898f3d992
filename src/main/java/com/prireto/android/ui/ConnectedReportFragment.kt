/*
 * Shows the report for a connected session (server IP, duration, uploaded and downloaded data,
 * countries and flag) next to an ad slot. onCreateView binds the views and starts loading either a
 * native ad or a banner into the placeholder, depending on
 * AdmobHelper.USE_NATIVE_AT_CONNECT_REPORT. onActivityCreated then gets the view model scoped to
 * the host activity and pushes each non-null report into updateUi. Both ad paths read the same
 * personalization preference and add non-personalized extras unless it is true. The banner is
 * destroyed with the view, while the native ad is kept until the fragment itself is destroyed.
 */
package com.prireto.android.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import com.prireto.android.R
import com.prireto.android.helper.AdmobHelper
import com.prireto.android.helper.MyConfigHelper
import com.prireto.android.model.ReportModel
import com.prireto.android.viewModle.ConnectedReportSharedViewModel
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class ConnectedReportFragment : Fragment() {
    private lateinit var mServerCountry: TextView
    private lateinit var mLocalCountry: TextView
    private lateinit var mRemoteCountry: TextView
    private lateinit var mServerFlag: AppCompatImageView
    private lateinit var mDataUploaded: TextView
    private lateinit var mDataDownloaded: TextView
    private lateinit var mServerIp: TextView
    private lateinit var mDuration: TextView
    /**
     * Null until onActivityCreated; it is taken from the activity's ViewModelProviders, so other
     * components of the same activity see the same instance.
     */
    private var sharedViewModel: ConnectedReportSharedViewModel? = null
    private lateinit var connectedLocation: ConstraintLayout
    private lateinit var adPlaceHolder: FrameLayout
    /**
     * Kept only so onDestroyView can destroy the banner; it stays null when the native path is
     * used.
     */
    private var bannerAdView: AdView? = null
    /**
     * The native ad currently shown; refreshAd replaces and destroys it, and onDestroy destroys
     * the last one.
     */
    private var nativeAd: UnifiedNativeAd? = null

    companion object {
        fun newInstance(): ConnectedReportFragment {
            return ConnectedReportFragment()
        }

        private const val TAG = "ConnectedReportFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.connected_report_fragment, container, false)

        // The placeholder must be bound before an ad load starts, because the banner setup and the
        // native and failure callbacks all use it.
        adPlaceHolder = rootView.findViewById(R.id.adPlaceholder)

        if (AdmobHelper.USE_NATIVE_AT_CONNECT_REPORT) {
            refreshAd()
        } else {
            loadBannerAds()
        }

        mServerCountry = rootView.findViewById(R.id.server_country)
        mLocalCountry = rootView.findViewById(R.id.tv_local_country)
        mRemoteCountry = rootView.findViewById(R.id.tv_remote_country)
        mServerFlag = rootView.findViewById(R.id.server_Icon)
        mServerIp = rootView.findViewById(R.id.server_Ip_Address)
        mDataDownloaded = rootView.findViewById(R.id.download_data)
        mDataUploaded = rootView.findViewById(R.id.upload_data)
        mDuration = rootView.findViewById(R.id._duraction)
        // Throws if the fragment has no activity; it is used as the context for AppCompatResources
        // to resolve the arrow drawables.
        val context = activity!!
        mDataUploaded.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(context, R.drawable.ic_arrow_upward_white_24dp),
                null,
                null,
                null
        )
        mDataDownloaded.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(context, R.drawable.ic_arrow_downward_red_24dp),
                null,
                null,
                null
        )

        connectedLocation = rootView.findViewById(R.id.connected_report_location)
        // Tapping the location block opens WhatsMyIpActivity.
        connectedLocation.setOnClickListener {
            val myIpAddress = Intent(activity, WhatsMyIpActivity::class.java)
            startActivity(myIpAddress)
        }

        return rootView
    }

    /**
     * The banner belongs to the view hierarchy, so it is released together with the view.
     */
    override fun onDestroyView() {
        bannerAdView?.destroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        nativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * The observer is registered here rather than in onCreateView, after the views it writes to
     * are bound.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            sharedViewModel = ViewModelProviders.of(it).get(ConnectedReportSharedViewModel::class.java)
        }

        sharedViewModel?.let {
            // Observing with the fragment as owner stops updates outside its lifecycle; null
            // emissions are skipped.
            it.report.observe(this, Observer { reportModel ->
                reportModel?.let {
                    updateUi(it)
                }
            })
        }
    }

    /**
     * Overwrites every field from the report, so a newer emission fully replaces the values shown
     * before.
     */
    private fun updateUi(report: ReportModel) {
        mServerIp.text = report.ipAddress
        mDuration.text = report.duration
        mDataDownloaded.text = report.dataDownload
        mDataUploaded.text = report.dataUpload
        mServerCountry.text = report.remoteLocation
        // serverCountryFlag is used as a drawable resource id.
        mServerFlag.setImageResource(report.serverCountryFlag)
        // The country name is appended directly to the resource text, so any separator such as a
        // colon or space must come from R.string.local or R.string.remote.
        mLocalCountry.text = resources.getString(R.string.local) + report.localCountry
        mRemoteCountry.text = resources.getString(R.string.remote) + report.remoteLocation
    }

    /**
     * Builds a MEDIUM_RECTANGLE banner and clears the placeholder first, so it holds only this
     * banner.
     */
    private fun loadBannerAds() {
        val adView = AdView(activity)
        bannerAdView = adView
        adView.adSize = AdSize.MEDIUM_RECTANGLE
        adView.adUnitId = "ca-app-pub-3940256099942544/6300978111"

        adPlaceHolder.removeAllViews()
        adPlaceHolder.addView(adView)

        // Defaults to false, so ads are requested as non-personalized unless the preference was
        // explicitly set to true.
        val allowedForAdPersonalizationFromSharedPreferences: Boolean = MyConfigHelper.getInstance()
            .getBoolean("pref_personal_or_not_ads", false)

        if (!allowedForAdPersonalizationFromSharedPreferences) {
            val extras = AdmobHelper.getNonPersonalizedAdsBundle()
            adView.loadAd(
                AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
            )
        } else {
            adView.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Every asset view is registered on the ad view before setNativeAd is called. The casts
     * require native_adview to use the matching widget types. The headline is always set, but each
     * optional asset is hidden when it is null: the icon with GONE, which frees its space, and the
     * others with INVISIBLE, which keeps the layout in place.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        // Set the media view.
        adView.mediaView = adView.findViewById(R.id.ad_media)

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline

        // Some assets aren't guaranteed, so check for null first.
        if (nativeAd.body != null) {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        } else {
            adView.bodyView.visibility = View.INVISIBLE
        }

        if (nativeAd.callToAction != null) {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        } else {
            adView.callToActionView.visibility = View.INVISIBLE
        }

        if (nativeAd.icon != null) {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        } else {
            adView.iconView.visibility = View.GONE
        }

        if (nativeAd.price != null) {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        } else {
            adView.priceView.visibility = View.INVISIBLE
        }

        if (nativeAd.store != null) {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        } else {
            adView.storeView.visibility = View.INVISIBLE
        }

        if (nativeAd.starRating != null) {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        } else {
            adView.starRatingView.visibility = View.INVISIBLE
        }

        if (nativeAd.advertiser != null) {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        } else {
            adView.advertiserView.visibility = View.INVISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Loads a single native ad with default video options. On success, the ad view is inflated,
     * filled and made the placeholder's only child. On failure, the placeholder is hidden.
     */
    private fun refreshAd() {

        val builder = AdLoader.Builder(activity, "ca-app-pub-3940256099942544/2247696110")

        builder.forUnifiedNativeAd { unifiedNativeAd ->

            if (activity != null) {
                // The ad shown before is destroyed as it is replaced; onDestroy destroys the last one.
                nativeAd?.destroy()
                nativeAd = unifiedNativeAd

                // Inflated without a parent; it gets its layout parameters when it is added to the
                // placeholder below.
                val unifiedNativeAdView = layoutInflater.inflate(R.layout.native_adview, null) as UnifiedNativeAdView

                populateUnifiedNativeAdView(unifiedNativeAd, unifiedNativeAdView)
                adPlaceHolder.removeAllViews()
                adPlaceHolder.addView(unifiedNativeAdView)
            } else {
                unifiedNativeAd.destroy()
            }

        }
        val videoOptions = VideoOptions.Builder().build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                // GONE removes the empty slot from the layout, and it is not made visible again by
                // this class.
                adPlaceHolder.visibility = View.GONE
                // The toast is shown only while the fragment is attached; errorCode is the SDK's
                // numeric failure code.
                activity?.let {
                    Toast.makeText(it, "Failed to load native ad: $errorCode", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onAdClicked() {
                super.onAdClicked()
            }
        }).build()

        // Same rule as the banner: non-personalized unless the preference is true.
        val allowedForAdPersonalizationFromSharedPreferences: Boolean  = MyConfigHelper.getInstance().getBoolean("pref_personal_or_not_ads",false)

        if (!allowedForAdPersonalizationFromSharedPreferences) {
            val extras = AdmobHelper.getNonPersonalizedAdsBundle()
            adLoader.loadAd(AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build())

        } else {
            adLoader.loadAd(AdRequest.Builder().build())
        }
    }
}
