/*
 * Loads the URL passed in the PARAM_DOC_URL extra into a WebView that fills the screen, so the
 * opener must use that exact key.
 */
package co.valmera.app.ui.common.pdfview;

import android.os.Bundle;
import android.webkit.WebView;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Shows the document at PARAM_DOC_URL.
 */
public class PdfViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("PARAM_DOC_URL"));
    }
}
