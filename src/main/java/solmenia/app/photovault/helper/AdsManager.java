package solmenia.app.photovault.helper;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.interfaces.AdsManagerListener;

/**
 * Interstitials and banners for free users. A full-screen ad (interstitial or app open) is due once
 * FULL_AD_INTERVAL has passed since the last one; none is shown to a premium user.
 */
public class AdsManager {
    private static final String TAG = "AdsManager";
    private static final String INTERSTITIAL_UNIT_ID = "interstitial";
    private static final String BANNER_UNIT_ID = "banner";
    public static final long FULL_AD_INTERVAL = 60_000L;

    public static AdsManager mInstance;

    private final Context context;
    private InterstitialAd interstitialAd;
    private boolean isLoadingInterstitial = false;
    /** -1 until a full-screen ad was shown (or the timer was reset), so the first one is due at once. */
    private long lastTimeShowFullAd = -1;

    private AdsManager(Context context) {
        // The application context is kept so this long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * A repeated init reuses the instance and only retries the interstitial load, which
     * loadInterstitial guards against running twice.
     */
    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = new AdsManager(context);
        }
        mInstance.loadInterstitial();
    }

    public static AdsManager getInstance() {
        if (mInstance == null) {
            // If init was never called, the application is used as the context.
            init(PhotoVaultApplication.getInstance());
        }
        return mInstance;
    }

    private boolean isPremium() {
        return IAPHelper.getInstance().hasUpgradedPremium();
    }

    private void loadInterstitial() {
        // At most one interstitial is loaded or loading at a time, and a premium user never starts
        // a load.
        if (interstitialAd != null || isLoadingInterstitial || isPremium()) return;
        isLoadingInterstitial = true;
        InterstitialAd.load(context, INTERSTITIAL_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Cleared on both outcomes; a flag left set would block every later load.
                isLoadingInterstitial = false;
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // After a failure nothing retries by itself. The next load comes from init, a
                // dismissed ad, or showInterstitial with reloadIfNeeded.
                isLoadingInterstitial = false;
                Log.d(TAG, "interstitial load failed: " + loadAdError.getMessage());
            }
        });
    }

    /**
     * onAdClosed when no ad is due, for a premium user, or after the shown ad is closed; onNoAds
     * when one is due but none has loaded (the caller decides what follows). reloadIfNeeded starts
     * a new load in that case.
     */
    public void showInterstitial(Activity activity, boolean reloadIfNeeded, AdsManagerListener listener) {
        if (isPremium() || !isEnoughTimeToShowAd()) {
            if (listener != null) listener.onAdClosed();
        } else if (interstitialAd == null) {
            if (reloadIfNeeded) loadInterstitial();
            // The timer is not reset here, so a later action can show an ad as soon as one has
            // loaded.
            if (listener != null) listener.onNoAds();
        } else {
            InterstitialAd ad = interstitialAd;
            // The ad is taken out before show so it is never shown twice, and a new one loads only
            // after this one is dismissed.
            interstitialAd = null;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    loadInterstitial();
                    if (listener != null) listener.onAdClosed();
                }
            });
            // The interval starts at show time. For example, shown at 100000 ms elapsed, the next
            // ad is due at 160000 ms. elapsedRealtime ignores wall-clock changes.
            setTimeShowFullAd();
            ad.show(activity);
        }
    }

    /** A user action that may bring a due interstitial. */
    public void triggerShowFullAds(Activity activity, AdsManagerListener listener) {
        // Does not start a load when no ad is ready.
        showInterstitial(activity, false, listener);
    }

    public void setTimeShowFullAd() {
        lastTimeShowFullAd = SystemClock.elapsedRealtime();
    }

    public boolean isEnoughTimeToShowAd() {
        return lastTimeShowFullAd < 0 || SystemClock.elapsedRealtime() - lastTimeShowFullAd >= FULL_AD_INTERVAL;
    }

    /** The exit dialog is for a native ad; the app loads none, so back leaves without it. */
    public boolean shouldShowExitNative() {
        return false;
    }

    /** Loads a banner into adsLayout (BaseActivity checks it is there and the user is free); shown once loaded. */
    public void showBanner(Activity activity, ViewGroup adsLayout) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(BANNER_UNIT_ID);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Any banner from an earlier call in this layout is dropped before the new one is
                // added.
                adsLayout.removeAllViews();
                adsLayout.addView(adView);
                adsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Hidden on failure so the layout leaves no empty space.
                adsLayout.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
