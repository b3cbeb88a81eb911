/*
 * Shows the customer-service address in a WebView built in code and set as the whole content;
 * JavaScript is on, and the plain WebViewClient keeps followed links inside this view.
 */
package com.generic.sa.page.customer

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import com.generic.sa.BuildConfig
import com.generic.sa.R

/** Customer service: the service address (BuildConfig.SERVICE_URL) in a WebView. */
class BrowserActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this).apply {
            id = R.id.web_view
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
        }
        setContentView(webView)
        webView.loadUrl(BuildConfig.SERVICE_URL)
    }
}
