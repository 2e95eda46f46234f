/*
 * Displays a web page in a WebView: onCreate inflates the layout, turns on JavaScript and loads
 * the address passed in the launching intent's "url" extra.
 */
package com.brivirix.amharicbible;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true); // Enable JavaScript if needed.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }
}
