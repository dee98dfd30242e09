/*
 * Follows the same flow as WebLogoutActivity: it loads the "weburl" extra in a WebView and
 * finishes with result code 112233 when the user taps back or when a navigation URL equals the
 * returnurl parameter read from weburl. The parsed value is kept as a final local so the
 * WebViewClient created in onCreate can test against it later. The button size is computed once,
 * in onCreate.
 */
package com.mirorix.weblogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

public class WebLogoutFallbackActivity extends Activity {
    private WebView webView;
    private Button btnBack;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(0x00001706);

        setContentView(R.layout.root_layout);

        Bundle bundle = this.getIntent().getExtras();
        String weburl = (String) bundle.get("weburl");
        // The page that ends the flow is passed in the returnurl query parameter, after "&" or,
        // when it comes first, after "?"; without it only the back button ends the flow.
        int logout_index = weburl.indexOf("&returnurl=");
        if (logout_index == -1)
            logout_index = weburl.indexOf("?returnurl=");
        // When neither prefix is found, logout_index is -1 and this search result goes unused,
        // because logoutUrl is then null and only the back button can end the activity.
        int logout_index_end = weburl.indexOf("&", logout_index + 11);
        final String logoutUrl;
        if (logout_index == -1)
            logoutUrl = null;
        else if (logout_index_end == -1)
            logoutUrl = weburl.substring(logout_index + 11, weburl.length());
        else
            logoutUrl = weburl.substring(logout_index + 11, logout_index_end);
        Log.i("unity", weburl);
        Log.i("unity", "logoutUrl: " + logoutUrl);
        webView = findViewById(R.id.main_web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("unity", "url: " + url);
                // Matching is exact string equality against the undecoded parameter, so an encoded
                // returnurl or an extra trailing slash will not end the activity.
                if (url.equals(logoutUrl)) {
                    Intent intent = new Intent();
                    WebLogoutFallbackActivity.this.setResult(112233, intent);
                    WebLogoutFallbackActivity.this.finish();
                    return false;
                } else {
                    // Loading through the same view and returning true keeps navigation inside
                    // this WebView.
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl(weburl);

        LinearLayout layout = findViewById(R.id.apail_view);
        btnBack = findViewById(R.id.back_btn);

        WindowManager wm = this.getWindowManager();
        float xBtn;
        float yBtn;
        Display display = wm.getDefaultDisplay();
        xBtn = (float)display.getWidth();
        yBtn = (float)display.getHeight();

        // Size the button to 1/18 of the 16:9 content width, keeping its aspect ratio
        int bY = btnBack.getLayoutParams().height;
        int bX = btnBack.getLayoutParams().width;
        // On a screen no wider than 16:9, e.g. 1920x1080, the full width is used with no padding,
        // and the button is 1920/18, about 106 pixels wide.
        if (xBtn/yBtn > 16f/9f) {
            yBtn = yBtn * (16f/9f);
            int padding = (int)(xBtn - yBtn) / 2;
            layout.setPadding(padding, 0, 0, 0);
            xBtn = yBtn / 18f;
        } else {
            xBtn = xBtn / 18f;
        }

        // bY/bX is the layout's height-to-width ratio, so a 200x100 button scaled to 106.67 wide
        // becomes 53.33 high and is cast to 53; a zero or negative layout size breaks this.
        yBtn = bY / ((float) bX) * xBtn;
        btnBack.getLayoutParams().width = (int)xBtn;
        btnBack.getLayoutParams().height = (int)yBtn;

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The result is set before finish() so that it is delivered to the caller.
                WebLogoutFallbackActivity.this.setResult(112233, intent);
                // 关闭Activity
                WebLogoutFallbackActivity.this.finish();
            }
        });
    }
}
