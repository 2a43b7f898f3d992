/*
 * One instance per application object builds every ad and starts loading it in the constructor, so
 * the first getInstance call triggers the network loads. Every request comes from buildAdRequest,
 * which reads the ad-personalization preference when the request is made. The show methods install
 * a fresh listener on each call, so only the latest caller hears of a close or reward. They never
 * wait for a load: an unready interstitial reports closed at once, and an unready rewarded video
 * reports not loaded and starts a load.
 */
package com.prireto.android.helper;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prireto.android.AngApplication;
import com.prireto.android.R;
import com.prireto.android.util.Logger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The app's ads: the start-app and exit interstitials and the choose-country rewarded video, each
 * loaded on creation and reloaded after it is shown, plus banners and native ad views.
 */
public class AdmobHelper {
    public static boolean USE_NATIVE = false;
    public static boolean USE_NATIVE_AT_CONNECT_REPORT = true;
    /**
     * 60_000 ms, so one minute passes between filling a native ad view and calling its owner's
     * refreshNativeAd.
     */
    private static final long NATIVE_AD_REFRESH_MILLIS = 60_000;
    private static AdmobHelper instance;

    /**
     * The application the ads were built with; getInstance compares it by identity to decide
     * whether to rebuild.
     */
    private final Context context;
    public final InterstitialAd onStartAppInterstitialAd;
    public final InterstitialAd onExitInterstitialAd;
    public final RewardedVideoAd chooseCountryRewardedVideoAd;

    private AdmobHelper(Context context) {
        this.context = context;
        onStartAppInterstitialAd = createInterstitialAd("YOUR_ADMOB_START_APP_INTERSTITIAL_AD_UNIT_ID");
        onExitInterstitialAd = createInterstitialAd("YOUR_ADMOB_EXIT_INTERSTITIAL_AD_UNIT_ID");
        // The rewarded video object comes from MobileAds for this context rather than being
        // constructed, and its unit id must be passed again on every load.
        chooseCountryRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        chooseCountryRewardedVideoAd.loadAd("YOUR_ADMOB_REWARDED_AD_UNIT_ID", buildAdRequest());
    }

    /**
     * One helper per application: a new application gets ads bound to it.
     */
    public static synchronized AdmobHelper getInstance() {
        // Compared by reference, so when a new application object exists the old ads are dropped
        // and all three start loading again; synchronized so two threads cannot build two helpers.
        if (instance == null || instance.context != AngApplication.getInstance()) {
            instance = new AdmobHelper(AngApplication.getInstance());
        }
        return instance;
    }

    public static Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        // The npa extra set to 1 is how AdMob is asked for non-personalized ads; a new Bundle per
        // call keeps callers from sharing one.
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Non-personalized unless pref_personal_or_not_ads is set to true.
     */
    public static AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Read on every request, so a changed preference affects the next load only; ads already
        // loaded keep the setting they were requested with.
        if (!MyConfigHelper.getInstance().getBoolean("pref_personal_or_not_ads", false)) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle());
        }
        return builder.build();
    }

    private InterstitialAd createInterstitialAd(String unitId) {
        // Built on the helper's application context, so the ad is not tied to any single activity.
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(unitId);
        ad.loadAd(buildAdRequest());
        return ad;
    }

    /**
     * Uses the caller's context for the view, unlike the interstitials, and starts loading before
     * the view is attached anywhere.
     */
    public AdView getAdView(Context context, String unitId, AdSize adSize) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(unitId);
        adView.loadAd(buildAdRequest());
        return adView;
    }

    /**
     * Shows a loaded ad and reports its closing; an ad not loaded yet reports closed at once.
     */
    public void showInterstitialAd(final InterstitialAd ad, final InterstitialAdListener listener) {
        // No reload starts on this path; the ad keeps whatever load it began earlier.
        if (!ad.isLoaded()) {
            listener.onClosed();
            return;
        }
        // Replaces any listener an earlier show set on the same ad.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                listener.onClosed();
                // Reloading after the close keeps an ad ready for the next show, since a shown
                // interstitial is not loaded any more.
                ad.loadAd(buildAdRequest());
            }
        });
        ad.show();
    }

    public void showRewardedAd(final RewardedVideoAd ad, final String unitId, final RewardedAdListener listener) {
        if (!ad.isLoaded()) {
            // The caller hears first, then a new load starts so a later try may find the video
            // ready.
            listener.onAdNotLoadedYet();
            ad.loadAd(unitId, buildAdRequest());
            return;
        }
        ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem reward) {
                // Passes only the amount on; the reward type is dropped.
                listener.onRewarded(reward.getAmount());
            }

            @Override
            public void onRewardedVideoAdClosed() {
                listener.onClosed();
                // Reloads with the same unit id after each close, whether or not a reward was
                // earned.
                ad.loadAd(unitId, buildAdRequest());
            }
        });
        ad.show();
    }

    /**
     * Fills the headline, body and call to action, then asks the owner for a new ad after a while.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, String unitId, nativeAdCallBack callBack) {
        // Asset views are registered before setNativeAd so the SDK tracks clicks on them.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        adView.getCallToActionView().setVisibility(nativeAd.getCallToAction() == null ? View.INVISIBLE : View.VISIBLE);
        adView.setNativeAd(nativeAd);
        Logger.loge("native ad shown for " + unitId);
        // The delay runs on the ad view's handler; after 60 s the owner's refreshNativeAd decides
        // what replaces this ad.
        adView.postDelayed(callBack::refreshNativeAd, NATIVE_AD_REFRESH_MILLIS);
    }

    public interface InterstitialAdListener {
        void onClosed();
    }

    /**
     * After a showRewardedAd call, either onAdNotLoadedYet fires at once, or the video shows and
     * onRewarded fires on earning and onClosed on closing.
     */
    public interface RewardedAdListener {
        void onAdNotLoadedYet();

        void onRewarded(int amount);

        void onClosed();
    }

    public interface nativeAdCallBack {
        void refreshNativeAd();
    }
}
