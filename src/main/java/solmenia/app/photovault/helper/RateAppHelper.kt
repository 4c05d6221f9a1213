/*
 * Wraps the Play in-app review API. initReviews creates the manager and requests a ReviewInfo in
 * the background. askForReview uses that ReviewInfo to launch the review flow on every second
 * call. Until a ReviewInfo has loaded, or if loading failed, askForReview only calls complete.
 */
package solmenia.app.photovault.helper

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import solmenia.app.photovault.utils.AnalyticsUtils

object RateAppHelper {

    private lateinit var manager: ReviewManager
    private var reviewInfo: ReviewInfo? = null
    /**
     * A plain in-memory counter that restarts at 0 each process. Calls 2, 4 and 6 can launch the
     * flow; calls 1, 3 and 5 skip it.
     */
    private var countTimeUserInteractive = 0

    /**
     * complete is called once on every path. After a launch attempt it runs from the failure
     * listener or from the success listener.
     */
    fun askForReview(activity: Activity, complete: (() -> Unit)?) {
        countTimeUserInteractive++
        // show inapp review every second time
        if(countTimeUserInteractive % 2 == 0) {
            if (reviewInfo != null) {
                AnalyticsUtils.logEvent("zz_review_inapp_request_show")
                manager.launchReviewFlow(activity, reviewInfo!!)
                    .addOnFailureListener {
                        AnalyticsUtils.logEvent("zz_review_inapp_failed")
                        complete?.invoke()
                    }
                    .addOnSuccessListener {
                        AnalyticsUtils.logEvent("zz_review_inapp_completed")
                        complete?.invoke()
                    }
            } else {
                complete?.invoke()
            }
        } else {
            complete?.invoke()
        }
    }

    fun initReviews(context: Context) {
        manager = ReviewManagerFactory.create(context)
        val request: Task<ReviewInfo> = manager.requestReviewFlow()
        // Failed tasks reach this listener too but leave reviewInfo null, so askForReview keeps
        // taking its non-launch path.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                reviewInfo = task.result
                AnalyticsUtils.logEvent("zz_reviewinfo_loaded")
            }
        }.addOnFailureListener {
            AnalyticsUtils.logEvent("zz_reviewinfo_load_failed")
        }
    }
}
