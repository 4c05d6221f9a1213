package solmenia.app.photovault.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import solmenia.app.photovault.R

/**
 * The drawer's support, share and rate entries.
 */
object NavigationViewUtils {

    /** Opens a mail composer; the support address is not part of this source, the user fills it in. */
    fun contactUs(activity: Activity) {
        // ACTION_SENDTO with a bare "mailto:" limits the targets to mail apps.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // With no mail app installed, nothing opens and the error is only printed.
            e.printStackTrace()
        }
    }

    fun shareApp(activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // Mail targets use the subject, and others get the name and store link from the text.
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        intent.putExtra(
            Intent.EXTRA_TEXT,
            activity.getString(R.string.app_name) + "\n" + webStoreUrl(activity)
        )
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /** The store app's page for this app, or the web store page when no store app is installed. */
    fun rateApp(activity: Activity) {
        try {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
            )
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webStoreUrl(activity))))
        }
    }

    private fun webStoreUrl(activity: Activity) =
        "https://play.google.com/store/apps/details?id=" + activity.packageName
}
