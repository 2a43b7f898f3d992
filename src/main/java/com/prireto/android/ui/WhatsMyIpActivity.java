/*
 * Shows the device's public IP address, its location details and a map marker at that spot,
 * alongside either a banner or a native ad. onCreate sets up the toolbar and the ad area, then
 * starts the IP lookup. A successful lookup parses the JSON into the shared ipDetails field, then
 * on the UI thread requests the map and fills the views. onMapReady reads ipDetails, which works
 * because getMapAsync is reached only after that field is assigned. The refresh menu item shows
 * the loading overlay and repeats the lookup.
 */
package com.prireto.android.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireto.android.AngApplication;
import com.prireto.android.R;
import com.prireto.android.helper.AdmobHelper;
import com.prireto.android.helper.MyConfigHelper;
import com.prireto.android.helper.MyHttpHelper;
import com.prireto.android.model.IpDetails;
import com.prireto.android.util.Logger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class WhatsMyIpActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Null until the first successful lookup. It is written in onSuccess and read by the
     * view-filling methods and by onMapReady.
     */
    private IpDetails ipDetails;
    /**
     * The native ad currently shown; a newly loaded ad destroys the previous one before taking its
     * place, and onDestroy destroys the last one.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Set only in banner mode; it stays null when native ads are used.
     */
    private AdView bannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_my_ip);
        setSupportActionBar(findViewById(R.id.toolbarMe));
        setTitle("IP Location");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FrameLayout adContainer = findViewById(R.id.whats_my_ip_adview_parent);
        // AdmobHelper.USE_NATIVE picks one ad type: the banner goes into adContainer and the
        // native placeholder is hidden, or the native ad is loaded and adContainer is hidden.
        if (!AdmobHelper.USE_NATIVE) {
            bannerAdView = AdmobHelper.getInstance().getAdView(WhatsMyIpActivity.this,
                    "ca-app-pub-3940256099942544/6300978111", AdSize.LARGE_BANNER);
            adContainer.addView(bannerAdView);
            adContainer.setVisibility(View.VISIBLE);
            FrameLayout nativeAdLayout = findViewById(R.id.whats_my_ip_fl_adplaceholder);
            nativeAdLayout.setVisibility(View.GONE);
        } else {
            refreshAd();
            adContainer.setVisibility(View.GONE);
        }


        // The loading overlay is hidden only when this lookup succeeds.
        getIpDetails();
    }

    @Override
    protected void onDestroy() {
        // Each check is needed: only one ad type is created per mode, and a native ad may never
        // have loaded.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_ip_location, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item is consumed here; every other item goes to the base class, which
        // handles the up arrow.
        if (item.getItemId() == R.id.refresh){
            reloadContent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getIpDetails() {
        // The requested fields are the ones IpDetails exposes through the getters used below.
        MyHttpHelper.getInstance().get("http://ip-api.com/json?fields=status,message,country,countryCode,region,regionName,city,zip,lat,lon,timezone,isp,org,as,reverse,mobile,proxy,query", new MyHttpHelper.OnRequestComplete() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // runOnUiThread makes the view and map updates run on the main thread, whichever
                // thread delivers this callback.
                ipDetails = AngApplication.gson.fromJson(content, IpDetails.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.map);
                        mapFragment.getMapAsync(WhatsMyIpActivity.this);

                        changeTopOfView();
                        changeLocationCoordinatorDetails();
                        changeDetailsCardView();
                        toggleLoading(false);
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.loge("failed to load ip address details", throwable);
                // The same request is simply issued again, so the loading overlay stays visible
                // until some attempt succeeds.
                getIpDetails();
            }
        });
    }

    private void reloadContent() {
        // The overlay is shown first; the success path of getIpDetails hides it again.
        toggleLoading(true);
        getIpDetails();
    }

    private void toggleLoading(boolean show) {
        FrameLayout loadingContainer = findViewById(R.id.whats_my_ip_loading);
        loadingContainer.setVisibility(show?View.VISIBLE:View.GONE);
    }

    private void changeTopOfView() {
        TextView ip = findViewById(R.id.whats_my_ip_ip_address);
        ImageView flag = findViewById(R.id.whats_my_ip_flag);
        ImageView connection = findViewById(R.id.whats_my_ip_connection_type);

        ip.setText(ipDetails.getQuery());
        // Flag drawables are named "ic_list_" plus the lowercased country code, e.g. "DE" gives
        // ic_list_de. getIdentifier returns 0 when no such drawable exists.
        // A failed lookup ("status":"fail") carries no country code, which also gives 0.
        int id = ipDetails.getCountryCode() == null ? 0 : getResources().getIdentifier("ic_list_"+ipDetails.getCountryCode().toLowerCase(), "drawable", getPackageName());
        if (id == 0){
            Logger.loge("Flag", " CountryCode is Wrong ");
        }
        flag.setImageResource(id);

        // The mobile flag from the response picks the mobile icon; any other connection shows the
        // wifi icon.
        if (ipDetails.isMobile()) {
            connection.setImageResource(R.drawable.ic_action_mobile);
        } else {
            connection.setImageResource(R.drawable.ic_action_wifi);
        }
    }

    private void changeLocationCoordinatorDetails() {
        TextView lat = findViewById(R.id.whats_my_ip_lat);
        TextView lon = findViewById(R.id.whats_my_ip_lon);

        lat.setText(String.valueOf(ipDetails.getLat()));
        lon.setText(String.valueOf(ipDetails.getLon()));
    }

    private void changeDetailsCardView() {
        TextView city = findViewById(R.id.whats_my_ip_city);
        TextView region = findViewById(R.id.whats_my_ip_region);
        TextView country = findViewById(R.id.whats_my_ip_country);
        TextView zip = findViewById(R.id.whats_my_ip_postal);

        city.setText(ipDetails.getCity());
        region.setText(ipDetails.getRegionName());
        country.setText(ipDetails.getCountry());
        zip.setText(ipDetails.getZip());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Zoom level 13 centres the camera on the looked-up coordinates with the marker in view.
        LatLng location = new LatLng(ipDetails.getLat(), ipDetails.getLon());
        googleMap.addMarker(new MarkerOptions().position(location).title("Your ip location here"));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 13));
        // The Maps API needs location permission for this call and throws SecurityException when
        // it has not been granted, so the layer is turned on only with one of them.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Builds a fresh AdLoader on every call. When an ad loads, it replaces the previous native ad,
     * inflates ad_unified, and has AdmobHelper fill it; the callback passed there can call
     * refreshAd again to fetch a new ad. A failed load also calls refreshAd again at once.
     */
    final void refreshAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-3940256099942544/2247696110");

        builder.forUnifiedNativeAd(unifiedNativeAd -> {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = unifiedNativeAd;

            FrameLayout nativeAdLayout = findViewById(R.id.whats_my_ip_fl_adplaceholder);
            UnifiedNativeAdView adView =
                    (UnifiedNativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified, null);
            AdmobHelper.getInstance().populateUnifiedNativeAdView(nativeAd, adView, "ca-app-pub-3940256099942544/2247696110", new AdmobHelper.nativeAdCallBack() {
                @Override
                public void refreshNativeAd() {
                    refreshAd();
                }
            });
            // Clearing first keeps only the newest ad view in the placeholder.
            nativeAdLayout.removeAllViews();
            nativeAdLayout.addView(adView);

        });

        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The next request is started before the error code is logged.
                refreshAd();
                Log.w("WhatsMyIpActivity", "failed to load ad: " + errorCode);
            }
        }).build();

        // With the stored preference missing or false, the request carries the non-personalized
        // ads bundle; only a stored true sends a plain personalized request.
        if (!MyConfigHelper.getInstance().getBoolean("pref_personal_or_not_ads", false)) {
            adLoader.loadAd(
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(
                                    AdMobAdapter.class,
                                    AdmobHelper.getNonPersonalizedAdsBundle())
                            .build());
        } else {
            // requesting a personalized ad
            adLoader.loadAd(
                    new AdRequest.Builder()
                            .build());

        }
    }
}
