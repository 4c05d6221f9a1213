package solmenia.module.browser.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import solmenia.app.photovault.R;

/** A WebView browser with an address bar; opens the "url_website" extra when given. */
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
                addressBar.setText(url);
            }
        });

        findViewById(R.id.browser_back).setOnClickListener(v -> {
            if (webView.canGoBack()) webView.goBack();
        });
        findViewById(R.id.browser_forward).setOnClickListener(v -> {
            if (webView.canGoForward()) webView.goForward();
        });
        findViewById(R.id.browser_reload).setOnClickListener(v -> webView.reload());
        findViewById(R.id.browser_go).setOnClickListener(v -> openAddress());
        addressBar.setOnEditorActionListener((v, actionId, event) -> {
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
        webView.requestFocus();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }
}
