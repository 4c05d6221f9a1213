package solmenia.app.photovault.helper;

import solmenia.app.photovault.observable.ConfigAppRepository;

/**
 * App settings that a remote config would set. There is no config server here, so the defaults
 * (the ids the screens fall back to) stay.
 */
public class ConfigAppManager {
    public static ConfigAppManager mInstance;

    /**
     * Fixed; no method here changes the product ids.
     */
    private final String trialSubscriptionId = "sub.yearly.trial2";
    private final String monthlySubscriptionId = "sub.monthly1";
    /**
     * Seconds, not milliseconds.
     */
    private final long secondsShowCloseButtonIAP = 3;
    /**
     * Public and mutable, unlike the ids; the getters return whatever was last assigned.
     */
    public boolean useNewIAPDesign = false;
    public boolean disableSubscribe = false;

    public static ConfigAppManager getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigAppManager();
        }

        return mInstance;
    }

    /** Keeps the current values and tells the observers the config is settled. */
    public void fetchConfig() {
        // Observers are told at once, with the values unchanged, so screens waiting on config can
        // go on.
        ConfigAppRepository.getInstance().onConfigChanged();
    }

    public String getTrialSubscriptionId() {
        return trialSubscriptionId;
    }

    public String getMonthlySubscriptionId() {
        return monthlySubscriptionId;
    }

    public boolean isUseNewIAPDesign() {
        return useNewIAPDesign;
    }

    public boolean isDisableSubscribe() {
        return disableSubscribe;
    }

    public long getSecondsShowCloseButtonIAP() {
        return secondsShowCloseButtonIAP;
    }
}
