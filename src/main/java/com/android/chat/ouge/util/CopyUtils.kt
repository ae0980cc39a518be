/*
 * Copies plain text to the system clipboard through the application context, so no Activity is
 * needed; the clip label is always "text".
 */
package com.android.chat.ouge.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.android.chat.ouge.app.MyApplication

object CopyUtils {
    fun copyText(text: String) {
        val clipboard = MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
