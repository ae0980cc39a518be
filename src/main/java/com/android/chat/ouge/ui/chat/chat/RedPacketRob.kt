/*
 * Claims a red packet or transfer from a tapped message, then marks it opened locally and
 * refreshes the visible list. The id comes from whichever send bean was tapped. On server success
 * a toast is shown, the id is stored on the IO dispatcher, and the main thread refreshes the first
 * RecyclerView found in the window.
 */
package com.android.chat.ouge.ui.chat.chat

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.android.chat.ouge.database.MyAppDatabase
import com.android.chat.ouge.database.bean.RedPacketBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomImGrpSendBean
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomPrivateSendBean
import com.hjq.toast.Toaster
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rxhttp.wrapper.param.RxHttp

/** The answer of /api/redPacket/rob: what the user got. */
data class RedPacketRobResult(val myMoney: String?, val effect: Int?)

/** A tap on a red packet or transfer: takes it, remembers it as opened and redraws the messages. */
fun FragmentActivity.robRedPacket(bean: TUIMessageBean) {
    /**
     * Any other bean type, or a missing id, ends the call before any request is made.
     */
    val id = when (bean) {
        is CustomImGrpSendBean -> bean.customGrpSendResult?.id
        is CustomPrivateSendBean -> bean.customPrivateSendResult?.id
        else -> null
    } ?: return
    RxHttp.postForm("/api/redPacket/rob").add("id", id).toObservableResponse<RedPacketRobResult>()
        .handleNetworkErrors({
            Toaster.show((if (it.effect == 2) "已收款￥" else "已领取￥") + (it.myMoney ?: ""))
            // Runs in the activity's lifecycle scope, so it is cancelled if the activity is
            // destroyed first.
            lifecycleScope.launch(Dispatchers.IO) {
                MyAppDatabase.getDatabase(this@robRedPacket).redPacketDao().insertRedPacket(RedPacketBean(id))
                withContext(Dispatchers.Main) { window.decorView.messageList()?.adapter?.notifyDataSetChanged() }
            }
        }, { Toaster.show(it.message) })
        .subscribe()
}

/**
 * Searches depth-first in child order and returns a RecyclerView without looking inside it.
 */
private fun View.messageList(): RecyclerView? =
    this as? RecyclerView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.messageList() }
