/*
 * Full-screen page with a title bar over a WebView. The title and the address come from intent
 * extras that launch() sets, and a missing extra falls back to an empty string. The title bar's
 * back action finishes the activity.
 */
package com.android.chat.ouge.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.android.chat.ouge.view.TitleBar

/** A titled page showing [url] in a WebView. */
class WebViewActivity : AppCompatActivity() {

    companion object {
        /**
         * Puts the title and url under the same keys that onCreate reads.
         */
        fun launch(context: Context, title: String, url: String) {
            context.startActivity(
                Intent(context, WebViewActivity::class.java).putExtra("title", title).putExtra("url", url)
            )
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title") ?: ""
        val url = intent.getStringExtra("url") ?: ""
        setContent {
            MaterialTheme {
                Column(modifier = Modifier.fillMaxSize()) {
                    TitleBar(text = title, finish = { finish() })
                    // The factory runs only when the view is first created, so recomposition does
                    // not reload the page.
                    AndroidView(modifier = Modifier.fillMaxSize(), factory = {
                        WebView(it).apply {
                            settings.javaScriptEnabled = true
                            // A plain WebViewClient keeps tapped links inside this WebView instead
                            // of handing them to an outside browser.
                            webViewClient = WebViewClient()
                            loadUrl(url)
                        }
                    })
                }
            }
        }
    }
}
