/*
 * Launch screen that sets up ads, remote config and in-app review, then waits for an app-open ad
 * each time it resumes. It checks once per second whether an ad is ready. If one is, it shows it
 * and opens PasscodeActivity after the ad is dismissed. It opens PasscodeActivity right away for
 * premium users or when offline, and gives up on the ad after ten checks.
 */
package solmenia.app.photovault.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.MobileAds
import solmenia.app.photovault.R
import solmenia.app.photovault.application.PhotoVaultApplication
import solmenia.app.photovault.helper.AdsManager
import solmenia.app.photovault.helper.AppOpenManager
import solmenia.app.photovault.helper.ConfigAppManager
import solmenia.app.photovault.helper.IAPHelper
import solmenia.app.photovault.helper.RateAppHelper
import solmenia.app.photovault.utils.ConnectivityReceiver

class LaunchAdsActivity : AppCompatActivity() {

    lateinit var appOpenManager: AppOpenManager
    private val handler = Handler(Looper.getMainLooper())

    /**
     * currentTime counts checks. Calls 0 through 9 each re-post themselves after 1000 ms, so the
     * call with 10 arrives about ten seconds after resume and skips the ad. Every onResume
     * restarts at 0.
     */
    fun checkShowAdsBeforeStart(currentTime: Int = 0) {
        if(IAPHelper.getInstance().hasUpgradedPremium() || !ConnectivityReceiver.isConnected() || currentTime >= 10) {
            startPasscodeActivity()
        } else {
            if (appOpenManager.isAdAvailable) {
                // The listener runs from the dismissal callback. Navigation is then posted 50 ms
                // later rather than run inside that callback.
                appOpenManager.showAdIfAvailable {
                    Handler(Looper.getMainLooper()).postDelayed({
                        startPasscodeActivity()
                    }, 50)
                }
            } else {
                handler.postDelayed({
                    checkShowAdsBeforeStart(currentTime + 1)
                }, 1000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch_ads)

        MobileAds.initialize(applicationContext)
        AdsManager.init(applicationContext)
        // This must be assigned before onResume reads the lateinit field. Construction only
        // registers lifecycle callbacks; loading starts later from fetchAd.
        appOpenManager = AppOpenManager(PhotoVaultApplication.getInstance())
        ConfigAppManager.getInstance().fetchConfig()

        // init in app review
        RateAppHelper.initReviews(applicationContext)
    }

    override fun onResume() {
        super.onResume()
        checkShowAdsBeforeStart()
    }

    override fun onPause() {
        super.onPause()
        // The wait stops while the screen is away (or done); onResume starts it again.
        handler.removeCallbacksAndMessages(null)
    }

    fun startPasscodeActivity() {
        startActivity(Intent(this, PasscodeActivity::class.java))
        // finish removes the launch screen from the back stack, so going back from
        // PasscodeActivity does not land here.
        finish()
    }
}
