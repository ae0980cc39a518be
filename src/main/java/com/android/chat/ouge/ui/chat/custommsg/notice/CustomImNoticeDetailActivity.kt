/*
 * A full-screen page for one system notice, fed only by the intent extras img, title, explain and
 * releaseTime that launch writes. onCreate reads them into a Compose column: a pinned title bar,
 * then a scrolling body with an optional full-width picture, a bold title, a grey release time and
 * the body text.
 */
package com.android.chat.ouge.ui.chat.custommsg.notice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.TitleBar

/** A system notice in full: picture, title, release time and text. */
class CustomImNoticeDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string. An empty img later hides both the picture and
        // its spacer.
        val img = intent.getStringExtra("img") ?: ""
        val title = intent.getStringExtra("title") ?: ""
        setContent {
            // The status bar padding keeps the title bar below the system status bar.
            Column(Modifier.fillMaxSize().background(Color.White).statusBarsPadding()) {
                TitleBar(text = "公告详情", finish = { finish() })
                // Only this inner column scrolls. The title bar sits outside it, so it stays in
                // place while long text scrolls.
                Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
                    if (img.isNotEmpty()) {
                        // FillWidth keeps the picture's aspect ratio, so its height follows the
                        // screen width.
                        AsyncImage(img, title, Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
                        SpacerHeight(12.dp)
                    }
                    Text(title, color = Color(0xFF2F2F2F), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    SpacerHeight(6.dp)
                    // releaseTime and explain are read during composition rather than up front,
                    // with the same empty fallback.
                    Text(intent.getStringExtra("releaseTime") ?: "", color = Color(0xFF999999), fontSize = 12.sp)
                    SpacerHeight(12.dp)
                    Text(intent.getStringExtra("explain") ?: "", color = Color(0xFF2F2F2F), fontSize = 15.sp)
                }
            }
        }
    }

    companion object {
        /**
         * All four values are required. Pass an empty img to show no picture; the keys must match
         * the reads in onCreate.
         */
        fun launch(context: Context, img: String, title: String, explain: String, releaseTime: String) {
            context.startActivity(
                Intent(context, CustomImNoticeDetailActivity::class.java).putExtra("img", img).putExtra("title", title)
                    .putExtra("explain", explain).putExtra("releaseTime", releaseTime)
            )
        }
    }
}
