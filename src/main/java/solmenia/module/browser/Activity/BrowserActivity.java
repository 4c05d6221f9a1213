/*
 * Runs a small in-app browser: the address bar loads what the user types and shows each page as it
 * starts loading, and the buttons and system back walk the WebView's history. Downloads the
 * WebView reports are typed from their MIME type or link extension; only images and videos are
 * fetched into a fresh vault file, then recorded as media in the Downloads album with its
 * thumbnail refreshed.
 */
package solmenia.module.browser.Activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import solmenia.app.photovault.R;
import solmenia.app.photovault.enums.FileExtension;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.observable.MediaRepository;
import solmenia.app.photovault.utils.StorageUtils;

/**
 * A WebView browser with an address bar; opens the "url_website" extra when given. Downloaded
 * photos and videos are kept in the vault's Downloads album ("20002").
 */
public class BrowserActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "url_website";

    private WebView webView;
    private EditText addressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);
        webView = findViewById(R.id.browser_web_view);
        addressBar = findViewById(R.id.browser_address);

        webView.getSettings().setJavaScriptEnabled(true);
        // Pages and their links stay in this WebView; the bar follows the page being loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Link clicks and history moves pass through here too, so the bar shows the
                // address actually loading.
                addressBar.setText(url);
            }
        });

        webView.setDownloadListener((link, userAgent, disposition, mimeType, length) -> download(link, mimeType));

        findViewById(R.id.browser_back).setOnClickListener(v -> {
            if (webView.canGoBack()) webView.goBack();
        });
        findViewById(R.id.browser_forward).setOnClickListener(v -> {
            if (webView.canGoForward()) webView.goForward();
        });
        findViewById(R.id.browser_reload).setOnClickListener(v -> webView.reload());
        findViewById(R.id.browser_go).setOnClickListener(v -> openAddress());
        addressBar.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions keep their default handling.
            if (actionId != EditorInfo.IME_ACTION_GO) return false;
            openAddress();
            return true;
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) loadUrl(url);
    }

    private void openAddress() {
        String url = addressBar.getText().toString().trim();
        if (url.isEmpty()) return;
        loadUrl(url.contains("://") ? url : "http://" + url);
    }

    private void loadUrl(String url) {
        addressBar.setText(url);
        webView.loadUrl(url);
        // Focus moves to the page, away from the bar.
        webView.requestFocus();
    }

    /** Fetches an image or a video into a new vault file; any other type is refused. */
    private void download(String url, String mimeType) {
        String type = mimeType == null ? "" : mimeType;
        if (type.isEmpty() || type.equals("application/octet-stream")) {
            // A generic type says nothing; the link's extension tells instead.
            String byExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            // For example, a link ending in .mp4 sent as application/octet-stream becomes
            // video/mp4; an unknown extension leaves the type as it was, and it is refused below.
            if (byExtension != null) type = byExtension;
        }
        boolean isVideo = type.startsWith("video/");
        if (!isVideo && !type.startsWith("image/")) {
            Toast.makeText(this, R.string.browser_download_unsupported, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the path is chosen here; the downloader creates and writes the file there.
        String path = StorageUtils.getOutputMediaFile(this, (isVideo ? FileExtension.video : FileExtension.image).getValue()).getPath();
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                // The media record is created only after the file is fully written, so a failed
                // download adds no record.
                Media media = RealmHelper.getInstance().createMedia("20002", path, (Uri) null, isVideo);
                MediaRepository.getInstance().importedMedia(media);
                RealmHelper.getInstance().updateAlbumThumbnail("20002");
                // The application context does not depend on this activity, which may be gone by
                // the time the download ends.
                Toast.makeText(getApplicationContext(), R.string.browser_download_saved, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Toast.makeText(getApplicationContext(), R.string.browser_download_failed, Toast.LENGTH_SHORT).show();
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first and leaves the screen only when there is none.
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }
}
