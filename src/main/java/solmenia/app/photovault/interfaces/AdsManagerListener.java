package solmenia.app.photovault.interfaces;

/**
 * onAdClosed: go on (the ad was closed, or none was due). onNoAds: an ad was due but none had
 * loaded.
 */
public interface AdsManagerListener {
    void onAdClosed();

    void onNoAds();
}
