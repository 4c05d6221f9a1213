package solmenia.app.photovault.utils;

/**
 * There is no analytics service in this app: events are only logged.
 */
public class AnalyticsUtils {

    /**
     * The event goes to logcat at debug level under the tag AnalyticsUtils.
     */
    public static void logEvent(String event) {
        Logger.d("AnalyticsUtils", event);
    }
}
