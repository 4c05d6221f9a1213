/*
 * Starts the process-wide services when the app launches and decides when the passcode screen must
 * appear again. onCreate stores the singleton, opens Realm with a fixed file name and schema, sets
 * up the downloader and Hawk, then attaches three observers: a connectivity watcher that retries
 * billing, a process lifecycle listener, and the billing lifecycle object. The listener's onStart
 * and onStop toggle isAppEnterBackground. showPasscodeActivityIfNeed reads that value together
 * with the public shownPasscodeActivity and preventShowPasscodeActivity flags, so other code can
 * set those flags to allow or block the lock screen.
 */
package solmenia.app.photovault.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.hawk.Hawk;

import solmenia.app.photovault.activity.PasscodeActivity;
import solmenia.app.photovault.billing.BillingClientLifecycle;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.utils.ConnectionLiveData;
import solmenia.app.photovault.utils.RealmMigrations;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class PhotoVaultApplication extends Application implements LifecycleObserver {


    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the application
     * object is created.
     */
    public static PhotoVaultApplication instance;
    public boolean shownPasscodeActivity = true;
    public boolean firstShowPasscodeActivity = true;
    public boolean preventShowPasscodeActivity = false;
    public boolean isMainActivityAlive = false;
    /**
     * Set true by onStop and false by onStart; it must still be true when the next onStart runs
     * for the passcode screen to relaunch.
     */
    public boolean isAppEnterBackground = false;
    public boolean isAppOpenAdShowing = false;

    public static PhotoVaultApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex.install runs before onCreate so that classes in secondary dex files can be
        // loaded before any initializer needs them; a failure is only logged.
        super.attachBaseContext(base);
        try {
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean enableShowDialogUpgrade() {
        return false;
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        return BillingClientLifecycle.Companion.getInstance(this);
    }

    public final void initRealmData() {
        // Realm.init must come before the builder. The default configuration then points at
        // photovault.realm at schema version 3, and a stored file at a lower version is upgraded
        // through RealmMigrations when it is opened.
        Realm.init(this);

        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("photovault.realm")
                .schemaVersion(3)
                .migration(new RealmMigrations())
                .build();
        Realm.setDefaultConfiguration(config);

        // These calls come after setDefaultConfiguration, so any Realm.getDefaultInstance they use
        // opens this file with this schema and migration.
        RealmHelper.getInstance().createDefaultAlbumIfNeed();
        RealmHelper.getInstance().checkDeleteOnDiskIfNeed();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code reached from the initializers below can already call getInstance.
        instance = this;

        initRealmData();
        FileDownloader.setup(this);
        Hawk.init(getApplicationContext()).build();
        ConnectionLiveData connectionLiveData = new ConnectionLiveData(getApplicationContext());
        // observeForever has no lifecycle owner, so this callback keeps firing while the process
        // lives; each time connectivity returns, billing is recreated only if it reports a failed
        // connection.
        connectionLiveData.observeForever(isConnected -> {
            if (isConnected) {
                BillingClientLifecycle billingClientLifecycle = getBillingClientLifecycle();
                if (billingClientLifecycle.billingIsErrorConnect()) {
                    getBillingClientLifecycle().create();
                }
            }
        });
        AppLifecycleListener appLifecycleListener = new AppLifecycleListener();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleListener);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(getBillingClientLifecycle());
    }

    public class AppLifecycleListener implements DefaultLifecycleObserver {

        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onStart(owner);
            // The check must run before isAppEnterBackground is cleared; swapping these two lines
            // would make the condition false on every start. Example: after onStop has set the
            // flag to true and neither other flag blocks it, returning to the foreground opens the
            // passcode screen; on a cold start the flag is still false, so nothing opens.
            showPasscodeActivityIfNeed();
            isAppEnterBackground = false;
        }

        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onStop(owner);
            isAppEnterBackground = true;
        }
    }

    public void showPasscodeActivityIfNeed() {
        if (isAppEnterBackground && !shownPasscodeActivity && !preventShowPasscodeActivity) {
            try {
                Intent intent = new Intent(PhotoVaultApplication.this, PasscodeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // NEW_TASK is required because the activity is started from the Application
                // context rather than from an Activity; any failure to start it is logged and
                // ignored.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
