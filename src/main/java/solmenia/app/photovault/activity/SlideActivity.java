/*
 * Shows the media of one album full screen in a swipeable pager, starting at the album id and
 * position passed in the launching intent. Each page change refreshes the date, time and button
 * bar and may trigger a full-screen ad, with the upgrade screen opened when no ad is available.
 * Toolbar buttons step, edit, delete and share. Editing launches an image editor that writes to a
 * fresh output file, then asks whether to overwrite the original or keep a copy. The share sheet
 * can open in another app, save to the gallery, or copy or move the media to another album, with
 * the copy done on a background thread. The isFirstOpen and cancelNextAdsResume flags decide
 * whether onResume shows an interstitial.
 */
package solmenia.app.photovault.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.ProductDetails;
import com.burhanrashid52.photoediting.EditImageActivity;

import solmenia.app.photovault.R;
import solmenia.app.photovault.adapters.SlidingImageAdapter;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.billing.BillingClientLifecycle;
import solmenia.app.photovault.databinding.ActivitySlideBinding;
import solmenia.app.photovault.enums.FileExtension;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.ConfigAppManager;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.IAPHelper;
import solmenia.app.photovault.helper.RateAppHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.interfaces.AdsManagerListener;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.observable.MediaRepository;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.DateTimeUtils;
import solmenia.app.photovault.utils.StorageUtils;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;

/**
 * Uses members that are not declared here (adsLayout, removeAds, checkToShowBanner, shareMedias,
 * saveIntoGallery, openUpgradeActivity, isWriteExternalPermissionGranted), so they are inherited
 * through BaseActivity.
 */
public class SlideActivity extends BaseActivity {
    public ActivitySlideBinding binding;
    public SlidingImageAdapter slidingImageAdapter;
    public String albumId;
    /**
     * Pager index read from the "position_start" extra, defaulting to 0, and used as the first
     * current page.
     */
    public int positionStart;
    /**
     * Index into mediaList that the info bar and every button act on; the scroll listener and the
     * prev and forward buttons keep it in step with the pager.
     */
    public int currentPage = 0;
    /**
     * The same list object is handed to the adapter, and after deletePage its size decides whether
     * the screen finishes.
     */
    public ArrayList mediaList;
    public BillingClientLifecycle billingClientLifecycle;
    public KProgressHUD kProgressHUD;

    public boolean showControllerLayout = true;
    /**
     * True until the first onResume finishes, so the resume right after launch shows no
     * interstitial; kept across recreation through the saved state.
     */
    public boolean isFirstOpen = true;
    /**
     * Set just before the editor opens so that the resume on return skips the ad; every onResume
     * clears it.
     */
    public boolean cancelNextAdsResume = false;

    /**
     * Destination the editor writes to; set in editMedia and read by both save paths.
     */
    public File outputFile;
    /**
     * Registered as a field initializer, before the activity starts, as the result API requires.
     * Only a RESULT_OK return with a known output file leads to the save prompt.
     */
    public final ActivityResultLauncher editPhotoActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        int resultCode = result.getResultCode();
        if (resultCode == Activity.RESULT_OK) {
            if (outputFile != null) {
                showDialogConfirmSaveEdit();
                AnalyticsUtils.logEvent("Edited_Photo");
            }
        }
    });

    // MARK: - Life cycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySlideBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Banner code needs this container, so it is set before checkToShowBanner runs at the end
        // of onCreate.
        adsLayout = binding.layoutAds;

        // Must be set before subscribeUI, which observes its purchase events.
        billingClientLifecycle = ((PhotoVaultApplication) getApplication()).getBillingClientLifecycle();
        if (savedInstanceState != null) {
            // Both flags come back from the saved state, so the next resume follows the values
            // held before recreation.
            isFirstOpen = savedInstanceState.getBoolean("isFirstOpen");
            cancelNextAdsResume = savedInstanceState.getBoolean("cancelNextAdsResume");
            // The editor may still be open: its output path is needed when it returns.
            if (savedInstanceState.containsKey("outputFile")) {
                outputFile = new File(savedInstanceState.getString("outputFile"));
            }
        }

        // Order matters: initData fills mediaList and currentPage before initViewPager builds the
        // adapter over that list.
        initData();
        initViewPager();
        subscribeUI();
        checkToShowBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: on the first resume after launch isFirstOpen is true, so no ad shows; after
        // returning from the editor cancelNextAdsResume is true, so no ad shows; after returning
        // from the video player both are false and an interstitial is requested.
        if (!isFirstOpen && !cancelNextAdsResume) {
            AdsManager.getInstance().showInterstitial(this, false, null);
        }
        isFirstOpen = false;
        cancelNextAdsResume = false;
    }

    @Override
    public void onDestroy() {
        // The adapter is null if onCreate ended before initViewPager, so it is released only when
        // present and before super.onDestroy.
        if (slidingImageAdapter != null) {
            slidingImageAdapter.deallocActivity();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFirstOpen", isFirstOpen);
        outState.putBoolean("cancelNextAdsResume", cancelNextAdsResume);
        // Only the path string is stored, and onCreate rebuilds the File from it when the key is
        // present.
        if (outputFile != null) {
            outState.putString("outputFile", outputFile.getPath());
        }
    }

    // MARK: - Init && Set data
    public final void initData() {
        // A failure while reading the extras leaves albumId null, which gives an empty list and an
        // empty pager.
        try {
            albumId = getIntent().getStringExtra("album_id");
            positionStart = getIntent().getIntExtra("position_start", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (albumId != null) {
            mediaList = RealmHelper.getInstance().fetchMedias(albumId);
            // The indicator is 1-based: position_start 2 in an album of 5 reads as page 3 of 5.
            binding.textviewPage.setText(getResources().getString(R.string.page_indicator, positionStart + 1, mediaList.size()));
            // The start page is the current page: its info shows at once, and the pager's first
            // layout on it is no page change (no ad).
            currentPage = positionStart;
            showInfo();
        } else {
            // With no album the list is empty, and showInfo is skipped because it would read item
            // currentPage.
            mediaList = new ArrayList<>();
        }
    }

    public final void initViewPager() {
        slidingImageAdapter = new SlidingImageAdapter(this, mediaList);
        binding.viewPager.setAdapter(slidingImageAdapter);
        // The start page is set before the listener is attached.
        binding.viewPager.setCurrentItem(positionStart);
        binding.viewPager.setOffscreenPageLimit(0);
        // The change is detected in onPageScrolled, where i is the leftmost visible page. Example:
        // swiping from page 2 to page 3 keeps i at 2 until the page settles at 3, but swiping back
        // from 3 to 2 makes i equal 2 as soon as the drag starts, so the info and the ad trigger
        // fire at the start of the gesture.
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (currentPage != i) {
                    currentPage = i;
                    showInfo();

                    //handle ads
                    AdsManager.getInstance().triggerShowFullAds(SlideActivity.this, new AdsManagerListener() {
                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onNoAds() {
                            AdsManager.getInstance().setTimeShowFullAd();
                            openUpgradeActivity();
                        }
                    });
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        slidingImageAdapter.setOnItemClickListener(new SlidingImageAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // One tap on a page hides or shows the toolbar and the action bar together.
                showControllerLayout = !showControllerLayout;
                binding.layoutToolbar.setVisibility(showControllerLayout ? View.VISIBLE : View.GONE);
                binding.layoutAction.setVisibility(showControllerLayout ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPlayButtonClick(int position) {
                // The adapter position indexes mediaList directly; playVideo ignores items that
                // are not videos.
                Media media = (Media) mediaList.get(position);
                playVideo(media);
            }
        });
    }

    // MARK: - Billing Library para
    public final void subscribeUI() {
        // The observer is bound to this activity's lifecycle, and each purchase event re-checks
        // the premium state.
        billingClientLifecycle.getPurchaseUpdateEvent().observe(this, purchaseEvent -> {
            updateViews();
        });
    }

    public final void updateViews() {
        IAPHelper iapHelper = IAPHelper.getInstance();
        // Ads are only ever removed here; a user who is not premium keeps the current ad state.
        if (iapHelper.hasUpgradedPremium()) {
            removeAds();
        }
    }

    // MARK: - Main stuffs
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_prev) {
            // currentPage is clamped to 0..size-1 before moving the pager. The info is refreshed
            // here: scrolling back, the listener only sees the page already set as current.
            if (currentPage > 0) {
                currentPage -= 1;
            }
            binding.viewPager.setCurrentItem(currentPage, true);
            showInfo();
        } else if (id == R.id.btn_edit) {
            // This bound check guards against an empty list or an index left past the end.
            if (currentPage < mediaList.size()) {
                Media media = (Media) mediaList.get(currentPage);
                // Videos cannot be edited; showInfo also hides the edit button for them.
                if (!media.isVideo()) {
                    editMedia(media);
                }
            }
        } else if (id == R.id.btn_forward) {
            // Stops at the last index; showInfo is not called because a forward scroll changes i
            // in the listener once the page settles.
            if (currentPage < mediaList.size() - 1) {
                currentPage += 1;
            }
            binding.viewPager.setCurrentItem(currentPage, true);
        } else if (id == R.id.btn_delete) {
            // After the user confirms, the page leaves the adapter first, then the database row,
            // the album thumbnail, the file on disk and the repository entry. currentPage is read
            // when the confirm button is pressed.
            if (currentPage < mediaList.size()) {
                Media media = (Media) mediaList.get(currentPage);
                String title = null;
                // The message names the type, using the video string or the photo string.
                String msg = getResources().getString(R.string.confirm_delete_media, getString(media.isVideo() ? R.string.video : R.string.photo));
                String positiveText = getString(R.string.delete);
                String negativeText = getString(R.string.cancel);
                DialogHelper.getInstance().show(this, title, msg, positiveText, negativeText, new DialogHelper.DialogCallback() {
                    @Override
                    public void onPositiveActionHandler() {
                        slidingImageAdapter.deletePage(currentPage);
                        RealmHelper.getInstance().deleteMedia(media);
                        RealmHelper.getInstance().updateAlbumThumbnail(albumId);
                        StorageUtils.deleteFile(media.getPathFile());
                        MediaRepository.getInstance().deletedMedia(media);

                        // Deleting the last item closes the screen, so showInfo never runs against
                        // an empty list.
                        if (mediaList.size() == 0) {
                            finish();
                        } else {
                            AdsManager.getInstance().triggerShowFullAds(SlideActivity.this, new AdsManagerListener() {
                                @Override
                                public void onAdClosed() {

                                }

                                @Override
                                public void onNoAds() {
                                    AdsManager.getInstance().setTimeShowFullAd();
                                    openUpgradeActivity();
                                }
                            });
                        }
                    }

                    @Override
                    public void onNegativeActionHandler() {

                    }
                });
            }
        } else if (id == R.id.btn_share) {
            // The bottom sheet works on lists, so the single current item is wrapped in one.
            if (mediaList != null && currentPage < mediaList.size()) {
                Media media = (Media) mediaList.get(currentPage);
                ArrayList<Media> selectedMedias = new ArrayList<>();
                selectedMedias.add(media);
                showBottomSheetDialog(selectedMedias);
            }
        }
    }

    // MARK: - Edit photo support
    public final void editMedia(Media media) {
        cancelNextAdsResume = true;
        // A new file in app storage with the image extension, kept in outputFile for the save
        // step.
        outputFile = StorageUtils.getOutputMediaFile(getApplicationContext(), FileExtension.image.getValue());

        Intent intent = new Intent(this, EditImageActivity.class);
        // The input and output paths go to the editor under the keys it reads.
        intent.putExtra("IMAGE_INPUT_PATH", media.getPathFile());
        intent.putExtra("IMAGE_OUTPUT_PATH", outputFile.getPath());
        editPhotoActivityLauncher.launch(intent);
    }

    public final void showDialogConfirmSaveEdit() {
        DialogHelper.getInstance().showConfirmSaveEditPhoto(this, getString(R.string.save), getString(R.string.save_over_original_or_copy), new DialogHelper.DialogSaveEditPhotoCallback() {
            @Override
            public void onSaveOverOriginalHandler() {
                saveOverOriginal();
            }

            @Override
            public void onSaveAsCopyHandler() {
                saveAsCopy();
            }
        });
    }

    /**
     * Acts on the page that was current when the editor returned. The original file is deleted,
     * the record is pointed at the edited file, and the image bytes are set to null before the
     * adapter redraws.
     */
    public final void saveOverOriginal() {
        Media media = (Media) mediaList.get(currentPage);
        File originFile = new File(media.getPathFile());
        originFile.delete();
        RealmHelper.getInstance().updateMediaFileData(media, outputFile.getPath());
        media.setPathFile(outputFile.getPath());
        media.setImageBytes(null);
        slidingImageAdapter.notifyDataSetChanged();
        MediaRepository.getInstance().updatedMedia(media);
        RealmHelper.getInstance().updateAlbumThumbnail(albumId);

        // After saving, an interstitial is requested; once it is closed, the upgrade dialog shows
        // only if the application allows it.
        AdsManager.getInstance().showInterstitial(this, false, new AdsManagerListener() {
            @Override
            public void onAdClosed() {
                if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                    showDialogAskUpgrade();
                }
            }

            @Override
            public void onNoAds() {
                AdsManager.getInstance().setTimeShowFullAd();
                openUpgradeActivity();
            }
        });
    }

    public final void saveAsCopy() {
        // The edited file becomes a new photo record in the same album, with no thumbnail bytes
        // and the video flag false.
        Media media = RealmHelper.getInstance().createMedia(albumId, outputFile.getPath(), (byte[]) null, false);
        mediaList.add(media);
        slidingImageAdapter.notifyDataSetChanged();
        // Jumps without animation to the appended item. Example: with 4 items the copy is at index
        // 4, and the scroll listener then moves currentPage there and refreshes the info.
        binding.viewPager.setCurrentItem(mediaList.size() - 1, false);
        MediaRepository.getInstance().importedMedia(media);
        RealmHelper.getInstance().updateAlbumThumbnail(albumId);

        AdsManager.getInstance().showInterstitial(this, false, new AdsManagerListener() {
            @Override
            public void onAdClosed() {
                if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                    showDialogAskUpgrade();
                }
            }

            @Override
            public void onNoAds() {
                AdsManager.getInstance().setTimeShowFullAd();
                openUpgradeActivity();
            }
        });
    }

    public final void showInfo() {
        // Precondition: currentPage must lie in 0..size-1, otherwise mediaList.get throws.
        binding.textviewPage.setText(getResources().getString(R.string.page_indicator, this.currentPage + 1, mediaList.size()));
        Media media = (Media) mediaList.get(this.currentPage);
        binding.textviewDate.setText(DateTimeUtils.getDayString(media.getCreatedAt().getTime()));
        binding.textviewTime.setText(DateTimeUtils.getTime(media.getCreatedAt()));

        //hide for Video
        binding.btnEdit.setVisibility(media.isVideo() ? View.GONE : View.VISIBLE);

        // update previous && later
        boolean isShowPrev = currentPage > 0;
        // At either end the matching button is disabled and faded to 0.4 alpha. Example: with one
        // item, prev and forward are both off.
        boolean isShowLater = currentPage < mediaList.size() - 1;

        binding.btnPrev.setEnabled(isShowPrev);
        binding.btnPrev.setAlpha(isShowPrev ? 1.0f : 0.4f);
        binding.btnForward.setEnabled(isShowLater);
        binding.btnForward.setAlpha(isShowLater ? 1.0f : 0.4f);
    }

    public final void shareAction(ArrayList medias) {
        shareMedias(medias);
    }

    public final void showBottomSheetDialog(ArrayList selectedMedia) {
        DialogHelper.getInstance().showActionShareBottomSheetDialog(this, selectedMedia, new DialogHelper.BottomDialogCallback() {
            @Override
            public void onOpenInAppHandler(ArrayList selectedMedia) {
                shareAction(selectedMedia);
            }

            @Override
            public void onSaveGalleryHandler(ArrayList selectedMedia) {
                // The gallery save runs only when the permission check passes, and its completion
                // callback requests the interstitial.
                if (isWriteExternalPermissionGranted(selectedMedia)) {
                    saveIntoGallery(selectedMedia, () -> AdsManager.getInstance().showInterstitial(SlideActivity.this, false, new AdsManagerListener() {
                        @Override
                        public void onAdClosed() {
                            if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                                showDialogAskUpgrade();
                            }
                        }

                        @Override
                        public void onNoAds() {
                            AdsManager.getInstance().setTimeShowFullAd();
                            openUpgradeActivity();
                        }
                    }));
                }
            }

            @Override
            public void onCopyHandler(ArrayList selectedMedia) {
                showDialogChooseAlbumCopyTo(selectedMedia);
            }

            @Override
            public void onMoveHandler(ArrayList selectedMedia) {
                showDialogChooseAlbumMoveTo(selectedMedia);
            }
        });
    }

    public final void showDialogChooseAlbumCopyTo(ArrayList selectedMedia) {
        // The album of the first selected item is passed as the current album to the album picker.
        String currentAlbumId = ((Media) selectedMedia.get(0)).getAlbumId();
        DialogHelper.getInstance().showDialogListAlbum(this, getString(R.string.copy_to), currentAlbumId, new DialogHelper.DialogChooseAlbumCallback() {
            @Override
            public void onAlbumSelected(Album selectedAlbum) {
                copyToAlbum(selectedMedia, selectedAlbum.getId());
                AnalyticsUtils.logEvent("Copy_To_Album");
            }
        });
    }

    public final void showDialogChooseAlbumMoveTo(ArrayList selectedMedia) {
        DialogHelper.getInstance().showDialogListAlbum(this, getString(R.string.move_to), albumId, new DialogHelper.DialogChooseAlbumCallback() {
            @Override
            public void onAlbumSelected(Album selectedAlbum) {
                AnalyticsUtils.logEvent("Moved_To_Album");
                moveToAlbum(selectedMedia, selectedAlbum.getId());
            }
        });
    }

    public final void copyToAlbum(ArrayList selectedMedia, String targetAlbumId) {
        try {
            // The progress HUD is created inside a try, so a failure to show it does not stop the
            // copy.
            kProgressHUD = KProgressHUD.create(SlideActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.copying))
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // AsyncTask.execute runs the Runnable on AsyncTask's default serial executor, so the file
        // copies and record creation stay off the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // A single try wraps the whole loop, so an exception stops the remaining items
                // while the thumbnail update and UI step still run. Example: if the second of
                // three items fails, only the first is copied.
                try {
                    for (Media media : (ArrayList<Media>) selectedMedia) {
                        File sourceFile = new File(media.getPathFile());
                        File destinationFile = StorageUtils.getOutputMediaFile(SlideActivity.this, media.isVideo()
                                ? FileExtension.video.getValue()
                                : FileExtension.image.getValue());
                        StorageUtils.copy(sourceFile, destinationFile);
                        // Each copy keeps the source's thumbnail bytes and video flag, and its
                        // file extension matches the media type.
                        RealmHelper.getInstance().createMedia(targetAlbumId, destinationFile.getPath(), media.getThumbnailBytes(), media.isVideo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RealmHelper.getInstance().updateAlbumThumbnail(targetAlbumId);

                runOnUiThread(() -> {
                    // The HUD is dismissed only while the activity is not finishing; the ad
                    // request below runs either way.
                    if (!SlideActivity.this.isFinishing()) {
                        if (kProgressHUD != null) {
                            kProgressHUD.dismiss();
                        }
                    }

                    //show interstitial if need
                    AdsManager.getInstance().showInterstitial(SlideActivity.this, false, new AdsManagerListener() {
                        @Override
                        public void onAdClosed() {
                            // Try call to in app review
                            RateAppHelper.INSTANCE.askForReview(SlideActivity.this, null);
                        }

                        @Override
                        public void onNoAds() {
                            AdsManager.getInstance().setTimeShowFullAd();
                            openUpgradeActivity();
                        }
                    });
                });
            }
        });
    }

    public void moveToAlbum(ArrayList selectedMedia, String targetAlbumId) {
        // Each item is reassigned to the target album and reported to the repository as deleted
        // from this view.
        for (Media media : (ArrayList<Media>) selectedMedia) {
            RealmHelper.getInstance().updateMediaAlbumOwner(media, targetAlbumId);
            MediaRepository.getInstance().deletedMedia(media);
        }
        // Only the current page is removed; the share sheet on this screen is always given just
        // the current item.
        slidingImageAdapter.deletePage(currentPage);
        RealmHelper.getInstance().updateAlbumThumbnail(albumId);
        RealmHelper.getInstance().updateAlbumThumbnail(targetAlbumId);

        // Same rule as delete: moving the last item out closes the screen.
        if (mediaList.size() == 0) {
            finish();
        } else {
            AdsManager.getInstance().showInterstitial(SlideActivity.this, false, new AdsManagerListener() {
                @Override
                public void onAdClosed() {
                    if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                        showDialogAskUpgrade();
                    }
                }

                @Override
                public void onNoAds() {

                }
            });
        }
    }

    public final void playVideo(Media media) {
        // Items that are not videos do nothing; the player receives the file path under
        // "video_path".
        if (media.isVideo()) {
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("video_path", media.getPathFile());
            startActivity(intent);
        }
    }

    // MARK: - hanlde Purchase
    public final void showDialogAskUpgrade() {
        AnalyticsUtils.logEvent("Show_Dialog_Upgrade");
        DialogHelper.getInstance().showDialogUpgradePremium(SlideActivity.this, new DialogHelper.DialogCallback() {
            @Override
            public void onPositiveActionHandler() {
                // Looks up the trial subscription's product details by the id in ConfigAppManager.
                // The value is null when no details are held for that id, and the toast then asks
                // the user to check the connection.
                ProductDetails productDetails = billingClientLifecycle.getProductIdsWithProductDetails().get(ConfigAppManager.getInstance().getTrialSubscriptionId());
                if (productDetails != null) {
                    billingClientLifecycle.launchBillingFlow(SlideActivity.this, productDetails);
                    AnalyticsUtils.logEvent("zz_launch_billing_called");
                } else {
                    AnalyticsUtils.logEvent("zz_launch_billing_failed");
                    Toast.makeText(getApplicationContext(), getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
                }
                // Logged whether the billing flow launched or not.
                AnalyticsUtils.logEvent("Tap_Try_Premium_Dialog");
            }

            @Override
            public void onNegativeActionHandler() {

            }
        });
    }
}
