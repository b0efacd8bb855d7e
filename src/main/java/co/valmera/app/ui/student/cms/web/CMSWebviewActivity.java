/*
 * Builds its screen in code: a WebView with default settings fills the activity and loads the URL
 * from the PARAM_CMS_URL extra.
 */
package co.valmera.app.ui.student.cms.web;

import android.os.Bundle;
import android.webkit.WebView;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Shows the page at PARAM_CMS_URL.
 */
public class CMSWebviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("PARAM_CMS_URL"));
    }
}
