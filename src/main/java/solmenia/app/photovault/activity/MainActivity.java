/*
 * Runs the vault's main screen. A navigation drawer swaps one fragment container between the
 * albums, notes and password lists, and picking an album pushes a media fragment for that album
 * onto the back stack. Screen state is kept in public fields, and part of it is saved across
 * recreation: which list is shown, whether an album's media is open, and selection mode. Camera,
 * gallery and copy results are imported on AsyncTask threads that copy files and create Media
 * records through RealmHelper, each routed into the open album or the quick-camera album, before
 * the UI thread dismisses the progress HUD and shows an upgrade dialog, review prompt or
 * interstitial. Repository callbacks and button actions are forwarded to whichever fragment is
 * found by tag, and billing updates refresh the drawer's premium items.
 */
package solmenia.app.photovault.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.ProductDetails;
import com.android.facebook.ads;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import solmenia.app.photovault.R;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.billing.BillingClientLifecycle;
import solmenia.app.photovault.databinding.ActivityMainBinding;
import solmenia.app.photovault.enums.FileExtension;
import solmenia.app.photovault.fragment.AlbumFragment;
import solmenia.app.photovault.fragment.MediaFragment;
import solmenia.app.photovault.fragment.NotesFragment;
import solmenia.app.photovault.fragment.PasswordFragment;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.ConfigAppManager;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.IAPHelper;
import solmenia.app.photovault.helper.PreferencesHelper;
import solmenia.app.photovault.helper.RateAppHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.interfaces.AdsManagerListener;
import solmenia.app.photovault.interfaces.AlbumRepositoryObserver;
import solmenia.app.photovault.interfaces.MediaRepositoryObserver;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.observable.AlbumRepository;
import solmenia.app.photovault.observable.MediaRepository;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.ImageUtils;
import solmenia.app.photovault.utils.NavigationViewUtils;
import solmenia.app.photovault.utils.ResultHolder;
import solmenia.app.photovault.utils.StorageUtils;
import solmenia.module.browser.Activity.BrowserActivity;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the drawer, both fragment types and both repositories; the repository
 * registrations made in onCreate are undone in onDestroy, so the singletons do not keep calling a
 * destroyed activity.
 */
public class MainActivity extends BaseActivity
    implements NavigationView.OnNavigationItemSelectedListener,
        AlbumFragment.FragmentInteractionListener,
        MediaFragment.FragmentInteractionListener,
        AlbumRepositoryObserver,
        MediaRepositoryObserver {

  /**
   * Selects the top-level list; it is saved with putSerializable, and setFragment and
   * setToolbarTitle treat any value other than albums or notes as password through their default
   * branches.
   */
  public enum TYPE_FRAGMENT {
    albums,
    notes,
    password
  }

  /**
   * Taken from the application object in onCreate, so purchase events, product details and restore
   * queries go through the application's billing instance.
   */
  public BillingClientLifecycle billingClientLifecycle;

  public ActionBar actionBar;
  public ActivityMainBinding binding;
  /**
   * Assigned only when the media menu is inflated; until then selectMenuItemClick returns without
   * changing selection mode.
   */
  public Menu menu;
  public KProgressHUD kProgressHUD;
  public ActionBarDrawerToggle drawerToggle;
  /**
   * Tracks whether the toolbar navigation click listener is installed, so showUpButton(true) sets
   * it only once and showUpButton(false) can clear it.
   */
  public boolean toolbarNavigationListenerIsRegistered = false;

  /**
   * Fetched in every onCreate with the id "10001"; imports fall back to this album when no media
   * fragment is open, and nothing is recorded if it is null.
   */
  @Nullable public Album quickCameraAlbum = null;
  @Nullable public Album albumSelected = null;
  /**
   * Toggled only by selectMenuItemClick; while true, back and the delete action leave selection
   * mode instead of popping the media fragment.
   */
  public boolean isSelecting = false;
  /**
   * True between selectedAlbum and popBackStackFragment; it picks the options menu, the import
   * target album and whether the album id is saved in onSaveInstanceState.
   */
  public boolean showMediaFragment = false;
  public TYPE_FRAGMENT typeFragment = TYPE_FRAGMENT.albums;
  /**
   * Stays true until the first onResume finishes, which suppresses the interstitial on that
   * resume; because it is saved and restored, a recreated activity does not run the delayed
   * upgrade screen in showUpgradeActivityIfNeed again.
   */
  public boolean firstLaunch = true;
  /**
   * A one-shot skip: code that leaves for another screen sets it, the next onResume skips the
   * interstitial, and onResume then clears it.
   */
  public boolean cancelNextAdsResume = false;
  /**
   * Remembers that the camera should open once the upgrade screen launched for result returns; it
   * is saved across recreation so the launcher callback still sees it.
   */
  public boolean needOpenCamera = false;

  /**
   * Registered as a field initializer because AndroidX requires registerForActivityResult before
   * the activity is started. The result code is ignored: if needOpenCamera is set, the camera
   * permission check runs whether or not a purchase was made.
   */
  public final ActivityResultLauncher<Intent> upgradeActivityLauncher =
      registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          result -> {
            if (needOpenCamera) {
              checkCameraPermissionBefore();
            }
          });

  /**
   * Forwards a thumbnail change to the album list only while it is attached under its tag; with
   * notes, password or media shown this does nothing.
   */
  @Override
  public void albumThumbnailChanged(@NonNull Album album) {
    AlbumFragment fragment =
        (AlbumFragment) getSupportFragmentManager().findFragmentByTag("ALBUM_FRAGMENT");

    if (fragment != null) {
      fragment.updatedAlbum(album);
    }
  }

  /**
   * Order matters: the binding must exist before adsLayout and the toolbar are taken from it, and
   * setupNavigationView must create drawerToggle before the restore branch below can call
   * showUpButton.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // View Binding
    binding = ActivityMainBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    adsLayout = binding.layoutContent.layoutAds;

    setSupportActionBar(binding.layoutContent.toolbar);
    actionBar = getSupportActionBar();

    // Set up views
    binding.layoutContent.layoutAction.setVisibility(View.GONE);

    // Setup Billing
    billingClientLifecycle = ((PhotoVaultApplication) getApplication()).getBillingClientLifecycle();

    // Set up application status
    PhotoVaultApplication.getInstance().isMainActivityAlive = true;

    // Setup NavigationView
    setupNavigationView();

    // Init Fragment
    if (savedInstanceState == null) {
      // A fresh start shows the default albums list; after recreation the fragment manager
      // restores the fragments itself, so only fields and toolbar state are rebuilt.
      setFragment();
    } else {
      // Restores the flags written in onSaveInstanceState; for example, a recreation while an
      // album was open gives showMediaFragment true and firstLaunch false.
      typeFragment = (TYPE_FRAGMENT) savedInstanceState.getSerializable("typeFragment");
      showMediaFragment = savedInstanceState.getBoolean("showMediaFragment");
      firstLaunch = savedInstanceState.getBoolean("firstLaunch");
      needOpenCamera = savedInstanceState.getBoolean("needOpenCamera");

      if (showMediaFragment) {
        String albumId = savedInstanceState.getString("albumId");

        // The Album object is not saved, only its id, so it is fetched again; if it cannot be
        // found, the media fragment is popped so the toolbar and the fragment shown stay
        // consistent.
        albumSelected = RealmHelper.getInstance().fetchAlbum(albumId);

        if (albumSelected != null) {
          actionBar.setTitle(albumSelected.getName());
          showUpButton(true);
        } else {
          popBackStackFragment();
        }
      } else {
        setToolbarTitle();
      }

      // The FAB icon depends on typeFragment and is not kept by the fragment manager, so it is set
      // again on restore; setFragment does this on a fresh start.
      setFloatActionButtonDrawable();
    }

    quickCameraAlbum = RealmHelper.getInstance().fetchAlbum("10001");

    // Open Upgrade Activity
    showUpgradeActivityIfNeed();

    // Observer models
    subscribeUI();

    // Log analytics
    logEventLaunchApp();

    // Both repositories call back into this activity on import, update, delete and thumbnail
    // changes until onDestroy removes it.
    AlbumRepository.getInstance().registerObserver(this);
    MediaRepository.getInstance().registerObserver(this);
  }

  /**
   * The add button acts per list. For albums it opens the camera for premium users; other users
   * get the upgrade screen for result with needOpenCamera set, so the camera check runs when that
   * screen closes. Both paths skip the next resume interstitial.
   */
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.fab_add_new) {
      switch (typeFragment) {
        case albums:
          cancelNextAdsResume = true;
          if (IAPHelper.getInstance().hasUpgradedPremium()) {
            checkCameraPermissionBefore();
          } else {
            openUpgradeActivity(true, true, true);
          }
          break;
        case notes:
          startActivity(new Intent(this, NotesEditActivity.class));
          break;
        case password:
          startActivity(new Intent(this, PasswordEditActivity.class));
          break;
        default:
          break;
      }
    } else if (id == R.id.btn_select_all) {
      MediaFragment fragment =
          (MediaFragment)
              getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");

      if (fragment != null) {
        fragment.handleSelectAll();
      }
    } else if (id == R.id.btn_more) {
      MediaFragment fragment =
          (MediaFragment)
              getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");

      if (fragment != null) {
        fragment.handleMoreAction();
      }
    } else if (id == R.id.btn_delete) {
      MediaFragment fragment =
          (MediaFragment)
              getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");

      if (fragment != null) {
        fragment.handleDeleteAction();
      }
    }
  }

  /**
   * Only media belonging to the album currently shown is passed on, so a record added to another
   * album does not appear in this list.
   */
  @Override
  public void importedMedia(@NonNull Media media) {
    MediaFragment fragment =
        (MediaFragment)
            getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");

    if (fragment != null && media.getAlbumId().equals(fragment.getAlbumId())) {
      fragment.importMedia(media);
    }
  }

  @Override
  public void updatedMedia(@NonNull Media media) {
    MediaFragment fragment =
        (MediaFragment)
            getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");

    if (fragment != null && media.getAlbumId().equals(fragment.getAlbumId())) {
      fragment.updatedMedia(media);
    }
  }

  @Override
  public void deletedMedia(@NonNull Media media) {
    MediaFragment fragment =
        (MediaFragment)
            getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");

    if (fragment != null && media.getAlbumId().equals(fragment.getAlbumId())) {
      fragment.deletedMedia(media);
    }
  }

  /**
   * The interstitial is shown only from the second resume onward and when no skip was requested.
   * Example: opening the gallery sets cancelNextAdsResume, returning skips the ad and clears the
   * flag, and the following resume may show one.
   */
  @Override
  public void onResume() {
    ads.get(this);
    super.onResume();

    if (!firstLaunch && !cancelNextAdsResume) {
      // Show interstitial
      AdsManager.getInstance().showInterstitial(this, false, null);
    }

    checkToShowBanner();

    firstLaunch = false;
    cancelNextAdsResume = false;
  }

  /**
   * Back is handled in priority order: close the drawer, then leave selection mode or pop the
   * album's media, and only at the album list root exit through moveTaskToBack, which leaves the
   * activity alive rather than finishing it.
   */
  @Override
  public void onBackPressed() {
    if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
      binding.drawerLayout.closeDrawer(GravityCompat.START);
    } else if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
      if (isSelecting) {
        selectMenuItemClick();
      } else {
        popBackStackFragment();
      }
    } else {
      if (AdsManager.getInstance().shouldShowExitNative()) {
        DialogHelper.getInstance()
            .showDialogConfirmExit(
                this,
                new DialogHelper.DialogCallback() {
                  @Override
                  public void onNegativeActionHandler() {
                    // Nothing
                  }

                  @Override
                  public void onPositiveActionHandler() {
                    moveTaskToBack(true);
                  }
                });

        AnalyticsUtils.logEvent("zz_show_native_ad_exit");
      } else {
        moveTaskToBack(true);
      }
    }
  }

  /**
   * The album id is written only when an album is open and known, which matches onCreate reading
   * it only when showMediaFragment was saved as true.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("firstLaunch", firstLaunch);
    outState.putSerializable("typeFragment", typeFragment);
    outState.putBoolean("showMediaFragment", showMediaFragment);
    outState.putBoolean("needOpenCamera", needOpenCamera);

    if (showMediaFragment) {
      if (albumSelected != null) {
        outState.putString("albumId", albumSelected.getId());
      }
    }
  }

  /**
   * Clears the application flag set in onCreate so other code can tell this screen is gone.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    AlbumRepository.getInstance().removeObserver(this);
    MediaRepository.getInstance().removeObserver(this);

    PhotoVaultApplication.getInstance().isMainActivityAlive = false;
  }

  /**
   * Rebuilt on each invalidateOptionsMenu call from showUpButton and setFragment; notes and
   * password get no items, and menu is kept only for the media menu that selectMenuItemClick
   * edits.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (showMediaFragment) {
      getMenuInflater().inflate(R.menu.menu_fragment_media, menu);
      menu.findItem(R.id.action_gallery).setVisible(true);

      this.menu = menu;
    } else {
      if (typeFragment == TYPE_FRAGMENT.albums) {
        getMenuInflater().inflate(R.menu.menu_fragment_album, menu);
      }
    }

    return true;
  }

  /**
   * The home id is the up arrow shown by showUpButton, routed through the same back handling; the
   * select action returns true directly instead of passing through the super call.
   */
  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    // Handle item selection
    int id = item.getItemId();
    if (id == android.R.id.home) {
      onBackPressed();
    } else if (id == R.id.action_add_new) {
      showDialogInputName();
    } else if (id == R.id.action_select) {
      selectMenuItemClick();
      return true;
    } else if (id == R.id.action_gallery) {
      cancelNextAdsResume = true;
      checkGalleryPermissionBefore();
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * List switches, browser, passcode and upgrade run 250 ms after posting, after this method has
   * already asked the drawer to close; a list that is already shown is not rebuilt. Restore,
   * contact, share and rate run immediately.
   */
  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
    // Handle navigation view item clicks here.
    final int id = menuItem.getItemId();

    if (id == R.id.nav_albums) {
      new Handler()
          .postDelayed(
              () -> {
                if (typeFragment != TYPE_FRAGMENT.albums) {
                  typeFragment = TYPE_FRAGMENT.albums;
                  setFragment();
                }
              },
              250L);
    } else if (id == R.id.nav_notes) {
      new Handler()
          .postDelayed(
              () -> {
                if (typeFragment != TYPE_FRAGMENT.notes) {
                  typeFragment = TYPE_FRAGMENT.notes;
                  setFragment();
                }
              },
              250L);
    } else if (id == R.id.nav_password) {
      new Handler()
          .postDelayed(
              () -> {
                if (typeFragment != TYPE_FRAGMENT.password) {
                  typeFragment = TYPE_FRAGMENT.password;
                  setFragment();
                }
              },
              250L);
    } else if (id == R.id.nav_browser) {
      new Handler().postDelayed(this::openWebBrowser, 250L);
    } else if (id == R.id.nav_change_pass) {
      new Handler().postDelayed(this::changePasscode, 250L);
    } else if (id == R.id.nav_upgrade) {
      new Handler()
          .postDelayed(
              () -> openUpgradeActivity(false, true, false), 250L);
    } else if (id == R.id.nav_restore) {
      billingClientLifecycle.queryPurchasesAsync(true);
    } else if (id == R.id.nav_support) {
      NavigationViewUtils.INSTANCE.contactUs(this);
    } else if (id == R.id.nav_share) {
      NavigationViewUtils.INSTANCE.shareApp(this);
    } else if (id == R.id.nav_rate) {
      NavigationViewUtils.INSTANCE.rateApp(this);
    }

    binding.drawerLayout.closeDrawer(GravityCompat.START);

    return true;
  }

  @Override
  public void onAlbumItemSelected(@NonNull Album album) {
    selectedAlbum(album);
  }

  @Override
  public void onDeletedAlbum(String albumName) {
    showSnackbarUndo(albumName);
  }

  /**
   * Called by the media fragment as its selection changes, so the title shows the current count
   * while selecting.
   */
  @Override
  public void onUpdateNumberSelect(int count) {
    actionBar.setTitle(getResources().getString(R.string.total_selected, count));
  }

  /**
   * SlideActivity receives the album id and the tapped position, so it can start at that item.
   */
  @Override
  public void onMediaItemSelected(@NonNull Media media, int position) {
    Intent intent = new Intent(this, SlideActivity.class);
    intent.putExtra("album_id", media.getAlbumId());
    intent.putExtra("position_start", position);
    startActivity(intent);
  }

  @Override
  public void onLongClickMediaItem() {
    selectMenuItemClick();
  }

  @Override
  public void onMoreActionListMedia(ArrayList medias) {
    showBottomSheetDialog(medias);
  }

  /**
   * Leaves selection mode first, then shows an interstitial. After it closes the user sees the
   * upgrade dialog or a review request; with no ad loaded, the ad timestamp is recorded and the
   * upgrade screen opens.
   */
  @Override
  public void onDeleteListMedia() {
    selectMenuItemClick();

    AdsManager.getInstance()
        .showInterstitial(
            this,
            false,
            new AdsManagerListener() {
              @Override
              public void onAdClosed() {
                if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                  showDialogAskUpgrade();
                } else {
                  RateAppHelper.INSTANCE.askForReview(MainActivity.this, null);
                }
              }

              @Override
              public void onNoAds() {
                AdsManager.getInstance().setTimeShowFullAd();
                openUpgradeActivity(false, true, false);
              }
            });
  }

  /**
   * The import runs 50 ms after the camera result. handleCaptureResult returns once its background
   * task is queued, so the interstitial is requested while the files are still being imported.
   */
  @Override
  public void handleCameraActivityResult() {
    new Handler()
        .postDelayed(
            () -> {
              // Import to Database
              handleCaptureResult();

              // Log analytics
              logEventImportedMedia(false);

              // Show Ads
              AdsManager.getInstance().showInterstitial(this, true, null);
            },
            50L);
  }

  /**
   * This overload takes file paths and the List overload below takes Uris; a raw ArrayList
   * argument resolves to the path version. Any exception dismisses the HUD unless the activity is
   * finishing.
   */
  @Override
  public void handleGalleryPickerResult(ArrayList result) {
    new Handler()
        .postDelayed(
            () -> {
              try {
                handleSelectedMedia(result);

                // Log analytics
                logEventImportedMedia(true);

                // Show Ads
                AdsManager.getInstance().showInterstitial(this, false, null);
              } catch (Exception e) {
                e.printStackTrace();
                if (!isFinishing()) {
                  if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                  }
                }
              }
            },
            50L);
  }

  @Override
  public void handleGalleryPickerResult(List result) {
    new Handler()
        .postDelayed(
            () -> {
              try {
                handleSelectedMedia(result);

                // Log analytics
                logEventImportedMedia(true);

                // Show Ads
                AdsManager.getInstance().showInterstitial(this, false, null);
              } catch (Exception e) {
                e.printStackTrace();
                if (!isFinishing()) {
                  if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                  }
                }
              }
            },
            50L);
  }

  /**
   * Product details are looked up under the trial subscription id; if they are not loaded, no
   * billing flow starts and a connection toast is shown. The tap event is logged in both cases.
   */
  @Override
  public void onStartTrialSelected() {
    ProductDetails productDetails =
        billingClientLifecycle.getProductIdsWithProductDetails()
            .get(ConfigAppManager.getInstance().getTrialSubscriptionId());
    if (productDetails != null) {
      // Launch launchBillingFlow
      billingClientLifecycle.launchBillingFlow(this, productDetails);

      AnalyticsUtils.logEvent("zz_launch_billing_called");
    } else {
      AnalyticsUtils.logEvent("zz_launch_billing_failed");
      Toast.makeText(
              getApplicationContext(), getString(R.string.please_check_internet), Toast.LENGTH_SHORT)
          .show();
    }

    // Log and Analytics
    AnalyticsUtils.logEvent("Tap_Try_Premium_Item");
  }

  @Override
  public void onUpgradePremiumSelected() {
    openUpgradeActivity(false, true, false);
  }

  /**
   * The HUD is built in a try because showing it can fail. On the background thread each file is
   * copied to a new output file and recorded in the target album with the source's thumbnail
   * bytes. One try wraps the whole loop, so an exception skips the remaining items, yet the
   * thumbnail update, HUD dismissal and interstitial still follow.
   */
  public final void copyToAlbum(@NonNull ArrayList<Media> medias, String albumId) {
    try {
      kProgressHUD =
          KProgressHUD.create(this)
              .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
              .setLabel(getString(R.string.copying))
              .setAnimationSpeed(2)
              .setDimAmount(0.5f)
              .setCancellable(false)
              .show();
    } catch (Exception e) {
      e.printStackTrace();
    }

    AsyncTask.execute(
        () -> {
          try {
            for (Media media : medias) {
              File sourceFile = new File(media.getPathFile());

              File newFile =
                  StorageUtils.getOutputMediaFile(
                      this,
                      media.isVideo()
                          ? FileExtension.video.getValue()
                          : FileExtension.image.getValue());

              StorageUtils.copy(sourceFile, newFile);

              RealmHelper.getInstance()
                  .createMedia(
                      albumId,
                      newFile.getPath(),
                      media.getThumbnailBytes(),
                      media.isVideo());
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          AsyncTask.execute(() -> updateAlbumThumbnail(albumId));

          runOnUiThread(
              () -> {
                if (!isFinishing()) {
                  if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                  }
                }

                AdsManager.getInstance()
                    .showInterstitial(
                        this,
                        false,
                        new AdsManagerListener() {
                          @Override
                          public void onAdClosed() {
                            if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                              showDialogAskUpgrade();
                            } else {
                              RateAppHelper.INSTANCE.askForReview(MainActivity.this, null);
                            }
                          }

                          @Override
                          public void onNoAds() {
                            AdsManager.getInstance().setTimeShowFullAd();
                            openUpgradeActivity(false, true, false);
                          }
                        });
              });
        });
  }

  /**
   * Chooses the album to refresh in this order: the given id, the open media fragment's album,
   * then the quick-camera album. With none of these, nothing is refreshed.
   */
  public final void updateAlbumThumbnail(String albumId) {
    if (albumId != null) {
      RealmHelper.getInstance().updateAlbumThumbnail(albumId);
    } else if (showMediaFragment) {
      MediaFragment fragment =
          (MediaFragment)
              getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");

      if (fragment != null) {
        RealmHelper.getInstance().updateAlbumThumbnail(fragment.getAlbumId());
      }
    } else if (quickCameraAlbum != null) {
      RealmHelper.getInstance().updateAlbumThumbnail(quickCameraAlbum.getId());
    }
  }

  /**
   * Reads what the capture screen left in ResultHolder and takes only the first kind present:
   * image byte arrays, one video file, one Uri, a list of paths, or a list of Uris.
   */
  public final void handleCaptureResult() {
    try {
      kProgressHUD =
          KProgressHUD.create(this)
              .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
              .setLabel(getString(R.string.importing))
              .setAnimationSpeed(2)
              .setDimAmount(0.5f)
              .setCancellable(false)
              .show();
    } catch (Exception e) {
      e.printStackTrace();
    }

    AsyncTask.execute(
        () -> {
          if (ResultHolder.totalImage() > 0) {
            // The two shared lists are cleared and then filled only for images that produced a
            // record, so the Media at each index stays paired with the bytes at the same index for
            // updateRotateImages.
            mediaImporteds.clear();
            arrayListBytes.clear();

            for (byte[] item : ResultHolder.getImageList()) {
              Media mediaImported = importResultImageCaptured(item);

              if (mediaImported != null) {
                mediaImported.setImageBytes(item);

                mediaImporteds.add(mediaImported);
                arrayListBytes.add(item);
              }
            }

            updateRotateImages();
          } else {
            if (ResultHolder.getVideo() != null) {
              // Source and target are the same file, so nothing is copied
              File sourceFilePath = ResultHolder.getVideo();

              try {
                importMedia(sourceFilePath, sourceFilePath, true);
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else if (ResultHolder.getUri() != null) {
              try {
                importPhotoFromURI(ResultHolder.getUri());
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else if (ResultHolder.totalPath() > 0) {
              // Each path has its own try, so one bad file is skipped and the rest are still
              // imported.
              for (String item : ResultHolder.getPathList()) {
                try {
                  boolean isImage = ImageUtils.isImage(item);

                  File sourceFilePath = new File(item);
                  File newFile =
                      StorageUtils.getOutputMediaFile(
                          this,
                          (!isImage)
                              ? FileExtension.video.getValue()
                              : FileExtension.image.getValue());

                  importMedia(sourceFilePath, newFile, !isImage);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            } else if (ResultHolder.totalUri() > 0) {
              // Each Uri also has its own try; the outer try catches failures that happen while
              // iterating the list.
              try {
                for (Uri item : ResultHolder.getUriList()) {
                  try {
                    boolean isImage = ImageUtils.isImage(item);
                    File newFile =
                        StorageUtils.getOutputMediaFile(
                            this,
                            (!isImage)
                                ? FileExtension.video.getValue()
                                : FileExtension.image.getValue());

                    importMediaFromURI(item, newFile, !isImage);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }

          // Passing null makes updateAlbumThumbnail choose the open album or the quick-camera
          // album, the same target the imports above used.
          AsyncTask.execute(() -> updateAlbumThumbnail(null));

          // Runs on the UI thread after every branch, including one where ResultHolder held
          // nothing, so the HUD is always dismissed before a prompt appears.
          runOnUiThread(
              () -> {
                if (!isFinishing()) {
                  if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                  }
                }

                if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                  showDialogAskUpgrade();
                } else {
                  RateAppHelper.INSTANCE.askForReview(this, null);
                }
              });
        });
  }

  /**
   * Returns before creating the HUD if the activity is finishing. A null list imports nothing but
   * still dismisses the HUD and shows the upgrade or review prompt.
   */
  public final void handleSelectedMedia(ArrayList<String> result) {
    if (isFinishing()) {
      return;
    }

    try {
      kProgressHUD =
          KProgressHUD.create(this)
              .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
              .setLabel(getString(R.string.importing))
              .setAnimationSpeed(2)
              .setDimAmount(0.5f)
              .setCancellable(false)
              .show();
    } catch (Exception e) {
      e.printStackTrace();
    }

    AsyncTask.execute(
        () -> {
          if (result != null) {
            // The extension of each new file follows ImageUtils.isImage on the path, so anything
            // not reported as an image is stored and recorded as video.
            for (String item : result) {
              try {
                boolean isImage = ImageUtils.isImage(item);

                File sourceFilePath = new File(item);
                File newFile =
                    StorageUtils.getOutputMediaFile(
                        this,
                        (!isImage)
                            ? FileExtension.video.getValue()
                            : FileExtension.image.getValue());

                importMedia(sourceFilePath, newFile, !isImage);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }

          AsyncTask.execute(() -> updateAlbumThumbnail(null));

          runOnUiThread(
              () -> {
                if (!isFinishing()) {
                  if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                  }
                }

                if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                  showDialogAskUpgrade();
                } else {
                  RateAppHelper.INSTANCE.askForReview(this, null);
                }
              });
        });
  }

  /**
   * Each element is cast to Uri, so this overload expects a list of content Uris; every item is
   * copied through importMediaFromURI inside its own try.
   */
  public final void handleSelectedMedia(List result) {
    if (isFinishing()) {
      return;
    }

    try {
      kProgressHUD =
          KProgressHUD.create(this)
              .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
              .setLabel(getString(R.string.importing))
              .setAnimationSpeed(2)
              .setDimAmount(0.5f)
              .setCancellable(false)
              .show();
    } catch (Exception e) {
      e.printStackTrace();
    }

    AsyncTask.execute(
        () -> {
          for (Object item : result) {
            final Uri uri = (Uri) item;
            try {
              boolean isImage = ImageUtils.isImage(uri);
              File newFile =
                  StorageUtils.getOutputMediaFile(
                      this,
                      (!isImage)
                          ? FileExtension.video.getValue()
                          : FileExtension.image.getValue());

              importMediaFromURI(uri, newFile, !isImage);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          AsyncTask.execute(() -> updateAlbumThumbnail(null));

          runOnUiThread(
              () -> {
                if (!isFinishing()) {
                  if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                  }
                }

                if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                  showDialogAskUpgrade();
                } else {
                  RateAppHelper.INSTANCE.askForReview(this, null);
                }
              });
        });
  }

  /**
   * The copy is skipped when source and target paths are equal, which is how a captured video is
   * recorded in place. The record gets no thumbnail bytes. If neither an open album nor the
   * quick-camera album exists, the file is copied but no record is created.
   */
  public final void importMedia(@NonNull File sourceFilePath, @NonNull File newFile, boolean isVideo)
      throws IOException {
    if (!sourceFilePath.getPath().equals(newFile.getPath())) {
      StorageUtils.copy(sourceFilePath, newFile);
    }

    if (showMediaFragment) {
      MediaFragment fragment =
          (MediaFragment)
              getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");

      if (fragment != null) {
        // The media fragment is found by tag even though this runs from background tasks, and the
        // new record is also added to its list so it shows without a reload.
        Media mediaImported =
            RealmHelper.getInstance()
                .createMedia(fragment.getAlbumId(), newFile.getPath(), (byte[]) null, isVideo);

        fragment.importMedia(mediaImported);
      }
    } else if (quickCameraAlbum != null) {
      RealmHelper.getInstance()
          .createMedia(quickCameraAlbum.getId(), newFile.getPath(), (byte[]) null, isVideo);
    }
  }

  /**
   * Unlike importMedia, this always copies, reading from the Uri, and it passes the Uri to
   * createMedia instead of thumbnail bytes.
   */
  public final void importMediaFromURI(@NonNull Uri uri, @NonNull File newFile, boolean isVideo)
      throws IOException {
    StorageUtils.copy(uri, newFile);

    if (showMediaFragment) {
      MediaFragment fragment =
          (MediaFragment)
              getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");

      if (fragment != null) {
        Media mediaImported =
            RealmHelper.getInstance()
                .createMedia(fragment.getAlbumId(), newFile.getPath(), uri, isVideo);

        fragment.importMedia(mediaImported);
      }
    } else if (quickCameraAlbum != null) {
      RealmHelper.getInstance()
          .createMedia(quickCameraAlbum.getId(), newFile.getPath(), uri, isVideo);
    }
  }

  /**
   * The full bitmap is decoded and then rotated using the real file path resolved from the Uri, so
   * the stored image keeps its orientation; the record is created from the bitmap, not from a
   * copied file.
   */
  public final void importPhotoFromURI(@NonNull Uri uri) throws IOException {
    Bitmap bitmap =
        MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
    bitmap = ImageUtils.modifyOrientation(bitmap, ImageUtils.getRealPathFromURI(getApplicationContext(), uri));

    if (showMediaFragment) {
      MediaFragment fragment =
          (MediaFragment)
              getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");

      if (fragment != null) {
        Media mediaImported =
            RealmHelper.getInstance()
                .createMedia(getApplicationContext(), fragment.getAlbumId(), bitmap);

        fragment.importMedia(mediaImported);
      }
    } else if (quickCameraAlbum != null) {
      RealmHelper.getInstance()
          .createMedia(getApplicationContext(), quickCameraAlbum.getId(), bitmap);
    }
  }

  /**
   * Returns the created record, or null when there is no target album; handleCaptureResult drops
   * null results so its paired lists stay aligned.
   */
  public final Media importResultImageCaptured(byte[] image) {
    if (showMediaFragment) {
      MediaFragment fragment =
          (MediaFragment)
              getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");

      if (fragment != null) {
        Media mediaImported =
            RealmHelper.getInstance().createMedia(getApplicationContext(), fragment.getAlbumId(), image);

        fragment.importMedia(mediaImported);

        return mediaImported;
      }
    } else if (quickCameraAlbum != null) {
      return RealmHelper.getInstance().createMedia(getApplicationContext(), quickCameraAlbum.getId(), image);
    }

    return null;
  }

  /**
   * The fields are set before showUpButton calls invalidateOptionsMenu, so the rebuilt menu is the
   * media menu. The transaction is put on the back stack so back returns to the album list, and
   * the tag is the one every MEDIA_FRAGMENT lookup uses.
   */
  public final void selectedAlbum(@NonNull Album album) {
    albumSelected = album;
    showMediaFragment = true;

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    Fragment mediaFragment = MediaFragment.newInstance(album.getId());

    // Set up animation
    fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);

    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.replace(
        R.id.fragment_container, mediaFragment, "MEDIA_FRAGMENT");
    fragmentTransaction.commit();

    actionBar.setTitle(album.getName());

    showUpButton(true);
  }

  /**
   * Each call flips selection mode and updates the action bar, select title, gallery item, FAB and
   * title to match, then tells the media fragment. Example: the first long press sets the title to
   * zero selected and hides the FAB; the next call restores the album name.
   */
  public final void selectMenuItemClick() {
    // Validate
    if (menu == null) {
      return;
    }

    isSelecting = !isSelecting;

    binding.layoutContent.layoutAction.setVisibility(isSelecting ? View.VISIBLE : View.GONE);

    MenuItem selectMenuItem = menu.findItem(R.id.action_select);

    if (selectMenuItem != null) {
      selectMenuItem.setTitle(
          getString((isSelecting) ? R.string.cancel : R.string.select));
    }

    MenuItem galleryMenuItem = menu.findItem(R.id.action_gallery);
    if (galleryMenuItem != null) {
      if (isSelecting) {
        galleryMenuItem.setVisible(false);

        binding.layoutContent.fabAddNew.hide();

        actionBar.setTitle(getResources().getString(R.string.total_selected, 0));
      } else {
        galleryMenuItem.setVisible(true);

        binding.layoutContent.fabAddNew.show();

        // Relies on albumSelected being set, which holds while the media menu exists because only
        // selectedAlbum and a restore with a found album open that fragment.
        actionBar.setTitle(albumSelected.getName());
      }
    }

    MediaFragment fragment =
        (MediaFragment)
            getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");

    if (fragment != null) {
      fragment.setSelecting(isSelecting);
    }
  }

  /**
   * Asks for a name with no preset text; a confirmed name goes straight to createNewAlbum.
   */
  public final void showDialogInputName() {
    DialogHelper.getInstance()
        .showInputTextDialog(
            this,
            getString(R.string.enter_album_name),
            null,
            false,
            new DialogHelper.DialogInputCallback() {
              @Override
              public void onCancelActionHandler() {
                // Nothing
              }

              @Override
              public void onDoneActionHandler(String name) {
                createNewAlbum(name);
              }
            });
  }

  /**
   * Its positive action starts the same trial billing flow as onStartTrialSelected but logs a
   * dialog-specific tap event; the negative action does nothing.
   */
  public final void showDialogAskUpgrade() {
    // Log analytics
    AnalyticsUtils.logEvent("Show_Dialog_Upgrade");

    DialogHelper.getInstance()
        .showDialogUpgradePremium(
            this,
            new DialogHelper.DialogCallback() {
              @Override
              public void onNegativeActionHandler() {}

              @Override
              public void onPositiveActionHandler() {
                ProductDetails productDetails =
                    billingClientLifecycle.getProductIdsWithProductDetails()
                        .get(ConfigAppManager.getInstance().getTrialSubscriptionId());
                if (productDetails != null) {
                  // Launch launchBillingFlow
                  billingClientLifecycle.launchBillingFlow(MainActivity.this, productDetails);

                  AnalyticsUtils.logEvent("zz_launch_billing_called");
                } else {
                  AnalyticsUtils.logEvent("zz_launch_billing_failed");
                  Toast.makeText(
                          getApplicationContext(),
                          getString(R.string.please_check_internet),
                          Toast.LENGTH_SHORT)
                      .show();
                }

                // Log and Analytics
                AnalyticsUtils.logEvent("Tap_Try_Premium_Dialog");
              }
            });
  }

  public final void createNewAlbum(String name) {
    // The album record is created even when no album list is attached; the list insert, the
    // analytics event and the interstitial happen only when the list is found.
    Album album = RealmHelper.getInstance().createAlbum(name, null);

    AlbumFragment fragment =
        (AlbumFragment) getSupportFragmentManager().findFragmentByTag("ALBUM_FRAGMENT");
    if (fragment != null) {
      fragment.addNewAlbum(album);

      // Log analytics
      AnalyticsUtils.logEvent("Created_Album");

      // Showing interstitial
      AdsManager.getInstance()
          .showInterstitial(
              this,
              true,
              new AdsManagerListener() {
                @Override
                public void onAdClosed() {
                  RateAppHelper.INSTANCE.askForReview(MainActivity.this, null);
                }

                @Override
                public void onNoAds() {
                  AdsManager.getInstance().setTimeShowFullAd();
                  openUpgradeActivity(false, true, false);
                }
              });
    }
  }

  /**
   * Shown after an album list deletion; the undo action asks the album list to restore what it
   * removed.
   */
  public final void showSnackbarUndo(String name) {
    Snackbar snackbar =
        Snackbar.make(
            binding.layoutContent.coordinatorLayout,
            getResources().getString(R.string.album_removed, name),
            Snackbar.LENGTH_LONG);

    snackbar.setAction(getString(R.string.undo), (v) -> callUndoDelete());
    snackbar.setActionTextColor(Color.YELLOW);
    snackbar.show();
  }

  public final void callUndoDelete() {
    AlbumFragment fragment =
        (AlbumFragment) getSupportFragmentManager().findFragmentByTag("ALBUM_FRAGMENT");

    if (fragment != null) {
      fragment.undoDelete();
    }
  }

  public final void openWebBrowser() {
    startActivity(new Intent(this, BrowserActivity.class));
  }

  /**
   * The change_pass extra tells PasscodeActivity to run in change mode rather than its default
   * flow.
   */
  public final void changePasscode() {
    // Log analytics
    AnalyticsUtils.logEvent("Tap_Change_Passcode");

    Intent intent = new Intent(this, PasscodeActivity.class);
    intent.putExtra("change_pass", true);
    startActivity(intent);
  }

  /**
   * Runs only on a first launch, 500 ms later, and checks premium status when it runs, so a
   * restore that completes before then keeps the upgrade screen from opening.
   */
  public final void showUpgradeActivityIfNeed() {
    if (firstLaunch) {
      new Handler()
          .postDelayed(
              () -> {
                if (!IAPHelper.getInstance().hasUpgradedPremium()) {
                  openUpgradeActivity(false, true, false);
                }
              },
              500L);
    }
  }

  /**
   * The observer is tied to this activity's lifecycle; the emitted value is ignored because
   * updateViews reads premium status again from IAPHelper.
   */
  public final void subscribeUI() {
    billingClientLifecycle.getPurchaseUpdateEvent().observe(this, hasPurchase -> updateViews());
  }

  /**
   * Hides the upgrade and restore drawer items for premium users, removes ads for them, and asks
   * the album list to refresh.
   */
  public final void updateViews() {
    NavigationView navigationView = binding.navView;
    Menu navigationMenu = navigationView.getMenu();

    navigationMenu.findItem(R.id.nav_upgrade).setVisible(!IAPHelper.getInstance().hasUpgradedPremium());
    navigationMenu.findItem(R.id.nav_restore).setVisible(!IAPHelper.getInstance().hasUpgradedPremium());

    if (IAPHelper.getInstance().hasUpgradedPremium()) {
      removeAds();
    }

    AlbumFragment fragment =
        (AlbumFragment) getSupportFragmentManager().findFragmentByTag("ALBUM_FRAGMENT");
    if (fragment != null) {
      fragment.updateView();
    }
  }

  /**
   * The up arrow replaces the drawer indicator while an album is open, and its click goes to
   * onBackPressed. Hiding it restores the indicator and clears the listener. drawerToggle must
   * already exist, so setupNavigationView has to run first.
   */
  public final void showUpButton(boolean visible) {
    if (visible) {
      drawerToggle.setDrawerIndicatorEnabled(false);

      actionBar.setDisplayHomeAsUpEnabled(true);

      if (!toolbarNavigationListenerIsRegistered) {
        drawerToggle.setToolbarNavigationClickListener((v) -> onBackPressed());

        toolbarNavigationListenerIsRegistered = true;
      }
    } else {
      actionBar.setDisplayHomeAsUpEnabled(false);

      drawerToggle.setDrawerIndicatorEnabled(true);

      drawerToggle.setToolbarNavigationClickListener(null);

      toolbarNavigationListenerIsRegistered = false;
    }

    invalidateOptionsMenu();
  }

  /**
   * The title is reset to Albums because the media fragment is only opened from the album list;
   * clearing showMediaFragment before showUpButton makes the rebuilt menu the album menu again.
   */
  public final void popBackStackFragment() {
    getSupportFragmentManager().popBackStack();

    actionBar.setTitle(getString(R.string.albums));

    showMediaFragment = false;

    showUpButton(false);
  }

  /**
   * The container is replaced without a back stack entry, so switching lists does not add to back
   * navigation. Each tag matches the one its lookups use, and the menu is rebuilt for the new
   * list.
   */
  public final void setFragment() {
    Fragment fragment = null;
    String tagFragment = "";

    switch (typeFragment) {
      case albums:
        fragment = new AlbumFragment();
        tagFragment = "ALBUM_FRAGMENT";
        break;
      case notes:
        fragment = new NotesFragment();
        tagFragment = "NOTES_FRAGMENT";
        break;
      default:
        fragment = new PasswordFragment();
        tagFragment = "PASSWORD_FRAGMENT";
        break;
    }

    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_container, fragment, tagFragment)
        .commit();

    setToolbarTitle();
    setFloatActionButtonDrawable();

    // Setup menu
    invalidateOptionsMenu();
  }

  /**
   * In the albums list the FAB opens the camera, so it gets the camera icon; in notes and password
   * it creates an entry and gets the plus icon.
   */
  public final void setFloatActionButtonDrawable() {
    if (typeFragment == TYPE_FRAGMENT.albums) {
      binding.layoutContent.fabAddNew.setImageResource(R.drawable.ic_quick_camera);
    } else {
      binding.layoutContent.fabAddNew.setImageResource(R.drawable.ic_plus_fab);
    }
  }

  public final void setToolbarTitle() {
    String title = "";

    switch (typeFragment) {
      case albums:
        title = getString(R.string.albums);
        break;
      case notes:
        title = getString(R.string.notes);
        break;
      default:
        title = getString(R.string.password_title);
        break;
    }

    actionBar.setTitle(title);
  }

  /**
   * Share, copy and move each forward the chosen items. Saving to the gallery runs only when the
   * write permission check returns true, and an interstitial is shown once the save callback runs.
   */
  public final void showBottomSheetDialog(ArrayList<Media> medias) {
    DialogHelper.getInstance()
        .showActionShareBottomSheetDialog(
            this,
            medias,
            new DialogHelper.BottomDialogCallback() {
              @Override
              public void onOpenInAppHandler(ArrayList<Media> medias) {
                shareAction(medias);
              }

              @Override
              public void onCopyHandler(ArrayList<Media> medias) {
                showDialogChooseAlbumCopyTo(medias);
              }

              @Override
              public void onMoveHandler(ArrayList<Media> medias) {
                showDialogChooseAlbumMoveTo(medias);
              }

              @Override
              public void onSaveGalleryHandler(ArrayList<Media> medias) {
                if (isWriteExternalPermissionGranted(medias)) {
                  saveIntoGallery(
                      medias,
                      () -> {
                        // Show interstitial
                        AdsManager.getInstance().showInterstitial(MainActivity.this, true, null);
                      });
                }
              }
            });
  }

  public final void logEventImportedMedia(boolean fromGallery) {
    // Log analytics
    AnalyticsUtils.logEvent("Imported_Media");

    if (fromGallery) {
      AnalyticsUtils.logEvent("Imported_From_Gallery");
    } else {
      AnalyticsUtils.logEvent("Imported_From_Camera");
    }
  }

  public final void logEventLaunchApp() {
    // Log first time app is opened
    logFirstOpenApp();

    // Log type of user open app
    logEventTypeUserOpenApp();
  }

  public final void logEventTypeUserOpenApp() {
    // Log and Analytics
    if (IAPHelper.getInstance().hasUpgradedPremium()) {
      AnalyticsUtils.logEvent("Premium_User_Open_App");
    } else {
      AnalyticsUtils.logEvent("Free_User_Open_App");
    }
  }

  /**
   * The install date is written only before the opened flag is set, which is once; the flag is
   * then set on every launch.
   */
  public final void logFirstOpenApp() {
    if (!PreferencesHelper.getInstance().isOpenedApp()) {
      // Update date install app
      PreferencesHelper.getInstance().setDateInstallApp();

      // Log and Analytics
      AnalyticsUtils.logEvent("First_Open_App");
    }

    // Update opened app
    PreferencesHelper.getInstance().setOpenedApp();
  }

  /**
   * Shares the items and toggles selection mode 1.5 seconds later; this is reached from selection
   * mode, so the call ends it.
   */
  public final void shareAction(ArrayList<Media> medias) {
    shareMedias(medias);

    new Handler()
        .postDelayed(
            this::selectMenuItemClick, 1500L);
  }

  /**
   * Requires at least one item, because it reads the first item's album id and passes it to the
   * album list dialog.
   */
  public final void showDialogChooseAlbumCopyTo(@NonNull ArrayList<Media> medias) {
    String albumId = medias.get(0).getAlbumId();

    DialogHelper.getInstance()
        .showDialogListAlbum(
            this,
            getString(R.string.copy_to),
            albumId,
            album -> {
              // The copy runs in the background while selection mode is left at once; copyToAlbum
              // shows its own HUD and ad when it finishes.
              copyToAlbum(medias, album.getId());

              // Analytics
              AnalyticsUtils.logEvent("Copy_To_Album");

              selectMenuItemClick();
            });
  }

  /**
   * The move is done by the media fragment against its own album; the ad, upgrade and review flow
   * that follows is the same as after a delete.
   */
  public final void showDialogChooseAlbumMoveTo(ArrayList<Media> medias) {
    MediaFragment fragment =
        (MediaFragment)
            getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");

    if (fragment != null) {
      DialogHelper.getInstance()
          .showDialogListAlbum(
              this,
              getString(R.string.move_to),
              fragment.getAlbumId(),
              album -> {
                fragment.handleMoveAction(album.getId(), medias);

                // Analytics
                AnalyticsUtils.logEvent("Moved_To_Album");

                AdsManager.getInstance()
                    .showInterstitial(
                        this,
                        false,
                        new AdsManagerListener() {
                          @Override
                          public void onAdClosed() {
                            if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                              showDialogAskUpgrade();
                            } else {
                              RateAppHelper.INSTANCE.askForReview(MainActivity.this, null);
                            }
                          }

                          @Override
                          public void onNoAds() {
                            AdsManager.getInstance().setTimeShowFullAd();
                            openUpgradeActivity(false, true, false);
                          }
                        });
              });
    }
  }

  /**
   * The toggle links the drawer to the toolbar's navigation icon; syncState makes the indicator
   * match whether the drawer is open, and drawer item clicks come back to
   * onNavigationItemSelected.
   */
  public final void setupNavigationView() {
    drawerToggle =
        new ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            binding.layoutContent.toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close);

    binding.drawerLayout.addDrawerListener(drawerToggle);
    drawerToggle.syncState();

    binding.navView.setNavigationItemSelectedListener(this);
  }

  /**
   * The flags are set before launching so onResume and the launcher callback see them. Only the
   * launcher path runs a result callback, so needOpenCamera has an effect only when forResult is
   * true, as in the FAB path; every other caller passes false for both.
   */
  public void openUpgradeActivity(
      boolean forResult, boolean isNeedCancelAdsResume, boolean isNeedOpenCamera) {
    cancelNextAdsResume = isNeedCancelAdsResume;
    needOpenCamera = isNeedOpenCamera;

    Intent intent;

    if (ConfigAppManager.getInstance().isUseNewIAPDesign()) {
      intent = new Intent(this, UpgradePremiumOptionsActivity.class);
    } else {
      intent = new Intent(this, UpgradePremiumActivity.class);
    }

    if (!forResult) {
      startActivity(intent);
    } else {
      upgradeActivityLauncher.launch(intent);
    }

    overridePendingTransition(R.anim.slide_up, R.anim.stay);
  }
}
