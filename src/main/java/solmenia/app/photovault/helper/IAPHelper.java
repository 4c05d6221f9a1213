package solmenia.app.photovault.helper;

import com.orhanobut.hawk.Hawk;

/**
 * Keeps the premium flag in Hawk (initialised by PhotoVaultApplication), so it survives restarts.
 */
public class IAPHelper {
    public static final String UPGRADED_PREMIUM_KEY = "upgraded_premium";

    public static IAPHelper mInstance;

    public static IAPHelper getInstance() {
        if (mInstance == null) {
            mInstance = new IAPHelper();
        }

        return mInstance;
    }

    public boolean hasUpgradedPremium() {
        // The default is false, so a device with no stored flag, such as a fresh install, counts
        // as not premium.
        return Hawk.get(UPGRADED_PREMIUM_KEY, false);
    }

    public void setUpgradedPremium(boolean upgradedPremium) {
        Hawk.put(UPGRADED_PREMIUM_KEY, upgradedPremium);
    }
}
