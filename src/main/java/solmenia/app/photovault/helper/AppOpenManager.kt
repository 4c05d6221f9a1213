/*
 * Loads and shows a single app-open ad for the app. It tracks the foreground activity through
 * activity callbacks. Through the process lifecycle, it tries to show the cached ad whenever the
 * app comes to the foreground. A cached ad counts as available for four hours after it loads. Any
 * refused show requests a new load, and dismissing an ad clears it and starts the next load.
 * isShowingAd lives in the companion object, so all instances share it. The application's flags
 * are raised while an ad is on screen.
 */
package solmenia.app.photovault.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import solmenia.app.photovault.R
import solmenia.app.photovault.application.PhotoVaultApplication
import solmenia.app.photovault.utils.AnalyticsUtils
import solmenia.app.photovault.utils.Logger
import java.util.Date

class AppOpenManager(private val myApplication: PhotoVaultApplication) : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Null until onAdLoaded stores an ad; it goes back to null when a shown ad is dismissed.
     */
    private var appOpenAd: AppOpenAd? = null
    private lateinit var loadCallback: AppOpenAd.AppOpenAdLoadCallback
    private var currentActivity: Activity? = null

    /**
     * Epoch milliseconds of the last successful load; it stays 0 until then.
     */
    private var loadTime: Long = 0

    companion object {
        /**
         * Because it is companion-level, a second AppOpenManager sees an ad already showing and
         * will not start another.
         */
        private var isShowingAd = false
    }

    init {
        myApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Returns early while a fresh ad is cached or the user is premium. The failure callback only
     * logs, so another attempt waits for the next fetchAd call.
     */
    fun fetchAd() {
        if (isAdAvailable || IAPHelper.getInstance().hasUpgradedPremium()) {
            return
        }

        loadCallback =
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    Logger.d("AppOpenManager", "app open ad loaded")
                    appOpenAd = ad
                    loadTime = Date().time
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Logger.d("AppOpenManager", "app open ad load failed")
                }
            }
        AppOpenAd.load(
            myApplication,
            myApplication.getString(R.string.admob_app_open_unit),
            adRequest,
            loadCallback
        )
    }

    val adRequest: AdRequest
        get() = AdRequest.Builder().build()

    /**
     * With numHours 4 the limit is 14,400,000 ms. An ad loaded 3 hours ago (10,800,000 ms) passes;
     * one loaded 5 hours ago fails.
     */
    fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    val isAdAvailable: Boolean
        get() = appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * Both started and resumed record the activity that show will use as host; destroyed clears
     * it.
     */
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }

    /**
     * ProcessLifecycleOwner calls this when the app as a whole reaches the foreground, not for
     * each activity.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        showAdIfAvailable()
        Logger.d("AppOpenManager", "onStart")
    }

    /**
     * It refuses, and requests a load instead, in four cases: an ad is already showing, no fresh
     * ad is cached, the user is premium, or AdsManager reports too little time since the last
     * full-screen ad. The listener runs only from the dismissal callback, never on a refusal.
     */
    fun showAdIfAvailable(listener: (() -> Unit)? = null) {
        val shouldShowAds = !isShowingAd && isAdAvailable && !IAPHelper.getInstance()
            .hasUpgradedPremium()
        if (!AdsManager.getInstance().isEnoughTimeToShowAd() || !shouldShowAds) {
            Logger.d("AppOpenManager", "Can not show ad.")
            fetchAd()
            return
        }

        // With no foreground activity it returns without requesting a load.
        if(currentActivity == null) {
            return
        }

        Logger.d("AppOpenManager", "Will show ad.")

        val fullScreenContentCallback: FullScreenContentCallback =
            object : FullScreenContentCallback() {
                // appOpenAd must be cleared before fetchAd. Otherwise fetchAd would still see an
                // available ad and return without loading.
                override fun onAdDismissedFullScreenContent() {
                    appOpenAd = null
                    isShowingAd = false

                    fetchAd()
                    myApplication.isAppOpenAdShowing = false
                    listener?.invoke()
                }

                override fun onAdShowedFullScreenContent() {
                    isShowingAd = true
                    myApplication.isAppEnterBackground = true
                    myApplication.isAppOpenAdShowing = true
                }
            }
        // Recorded before show, so the AdsManager interval check counts this ad.
        AdsManager.getInstance().setTimeShowFullAd()
        appOpenAd?.fullScreenContentCallback = fullScreenContentCallback
        appOpenAd!!.show(this.currentActivity!!)
        AnalyticsUtils.logEvent("zz_show_app_open_ads")
    }
}
