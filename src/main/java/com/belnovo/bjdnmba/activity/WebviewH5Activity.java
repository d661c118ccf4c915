/*
 * Shows a web page (extra url) under a title bar (extra title, which may be absent). The page can
 * close the screen through the JavaScript bridge "android".
 */
package com.belnovo.bjdnmba.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.adapter.WebViewJavaScriptFunction;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

/**
 * The screen title, the back button, the page and the JavaScript bridge are all set up in
 * onCreate. The bridge is registered before the page loads.
 */
public class WebviewH5Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(WebviewH5Activity.this);
        StatusBarUtil.statusBarLightMode(WebviewH5Activity.this);
        ImageView btnBack1 = (ImageView) findViewById(R.id.btnBack1);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        // A missing title extra shows an empty title.
        tv_title.setText(title == null ? "" : title);
        btnBack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        // Script must be enabled for the page to run its code and call the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links the page follows load inside this WebView instead of
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // The tag argument is ignored: any call to onJsFunctionCalled from window.android closes
        // the screen.
        webView.addJavascriptInterface(new WebViewJavaScriptFunction() {
            @JavascriptInterface
            @Override
            public void onJsFunctionCalled(String tag) {
                // Called from the page's script thread: close on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This closes the screen without the slide animation that the back button
                        // uses.
                        finish();
                    }
                });
            }
        }, "android");
        // Loading comes after addJavascriptInterface because a bridge only becomes visible to
        // pages loaded after it is added.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
