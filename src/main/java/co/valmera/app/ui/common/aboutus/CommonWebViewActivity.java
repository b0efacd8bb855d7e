/*
 * Opens a URL in a WebView that fills the screen. createIntent stores the URL under PARAM_URL and
 * onCreate reads that same key, so the two must stay in sync.
 */
package co.valmera.app.ui.common.aboutus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Shows a web page, such as a course's terms.
 */
public class CommonWebViewActivity extends BaseActivity {

    public static Intent createIntent(Context context, String url) {
        return new Intent(context, CommonWebViewActivity.class).putExtra("PARAM_URL", url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code and set as the whole content view, so no layout file is used.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("PARAM_URL"));
    }
}
