/*
 * Builds one notification per incoming IM message and posts it on a single channel. The channel is
 * created in init on Android 8 and later, where channels are required. A tap opens the app's
 * launcher activity.
 */
package com.android.chat.ouge.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.android.chat.ouge.R
import com.tencent.imsdk.v2.V2TIMMessage

/** Posts a system notification for each new IM message from someone else. */
class NotificationHelper(private val context: Context) {
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT))
        }
    }

    fun showNotification(msg: V2TIMMessage?) {
        // Null, the user's own messages and group tips return before anything is posted.
        if (msg == null || msg.isSelf || msg.groupTipsElem != null) return
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.logo)
            .setContentTitle(msg.nickName ?: msg.sender)
            .setContentText(msg.textElem?.text ?: "[新消息]")
            .setAutoCancel(true)
            .setContentIntent(intent?.let { PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE) })
            .build()
        // The id comes from the group id, or from the sender in one-to-one chats. A newer message
        // from the same chat therefore replaces the earlier notification instead of adding
        // another.
        manager.notify((msg.groupID ?: msg.sender).hashCode(), notification)
    }

    companion object {
        private const val CHANNEL_ID = "im_message"
    }
}
