/*
 * Shows a group notice that one user took another user's red packet. layoutViews asks the IM SDK
 * for the receiver's and sender's profiles, and only the callback fills tvContent. It joins the
 * two user strings with fixed Chinese text, then colours each segment by offsets counted from the
 * start. Views are looked up once in init and reused on every bind.
 */
package com.android.chat.ouge.ui.chat.custommsg.redpacket.holder

import android.text.SpannableString
import android.view.View
import android.widget.TextView

import androidx.compose.ui.platform.ComposeView

import com.android.chat.ouge.R
import com.android.chat.ouge.ext.color
import com.android.chat.ouge.ext.toColorStr
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomImUserFlowerRobBean
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder

class CustomImUserFlowerRobHolder(itemView: View?) : MessageBaseHolder<CustomImUserFlowerRobBean>(itemView) {
    var tvContent: TextView? = null
    private var composeView: ComposeView? = null
    override fun getVariableLayout(): Int {
        return R.layout.tui_im_custom_grp_rob
    }

    override fun layoutViews(msg: CustomImUserFlowerRobBean?, position: Int) {
        super.layoutViews(msg, position)
        val robResult = msg?.data
        val userIds = mutableListOf(robResult?.toUserId, robResult?.fromUserId)
        // The request lists the receiver first and the sender second. onSuccess reads the result
        // by those same positions: index 0 as the receiver and index 1 as the sender.
        V2TIMManager.getInstance().getUsersInfo(userIds, object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
            override fun onSuccess(t: List<V2TIMUserFullInfo>?) {
                val toUserName=t?.get(0)?.nickName?:""
                val fromUserName=t?.get(1)?.nickName?:""
                val toUserStr = returnGiftStr(robResult?.toUserId?:"",toUserName)
                val fromUserStr = returnGiftStr(robResult?.fromUserId?:"",fromUserName)
                // tvContent is asserted non-null, so the item layout must contain a tvContent
                // view.
                val context = tvContent!!.context
                // Receiver, "领取了", sender, "的 " and "红包" each get their own colour
                val spannableString = SpannableString(toUserStr + "领取了" + fromUserStr + "的 " + "红包")
                // Offsets follow the fixed text lengths: "领取了" is 3 characters, "的 " is 2 and "红包"
                // is 2. With a 5-character receiver string and a 4-character sender string, the
                // ranges are 0..5, 5..8, 8..12, 12..14 and 14..16, and 16 is the full length.
                toColorStr(spannableString, 0..toUserStr.length, color(context, R.color.color_7FA9EF))
                toColorStr(spannableString, toUserStr.length..(toUserStr.length + 3), color(context, R.color.color_888888))
                toColorStr(spannableString, (toUserStr.length + 3)..(toUserStr.length + 3 + fromUserStr.length), color(context, R.color.color_7FA9EF))
                toColorStr(spannableString, (toUserStr.length + 3 + fromUserStr.length)..(toUserStr.length + 3 + fromUserStr.length + 2), color(context, R.color.color_888888))
                toColorStr(
                    spannableString,
                    (toUserStr.length + 3 + fromUserStr.length + 2)..(toUserStr.length + 3 + fromUserStr.length + 4),
                    color(context, R.color.color_F2C593)
                )

                tvContent?.visibility = View.VISIBLE
                tvContent?.text = spannableString
            }

            // On failure, tvContent drops the text of an earlier bind.
            override fun onError(code: Int, desc: String?) {
                tvContent?.text = ""
            }

        })
    }

    /**
     * Views are resolved against the inflated item, and both fields stay null when itemView is
     * null.
     */
    init {
        composeView = itemView?.findViewById(R.id.compose_view)
        tvContent = itemView?.findViewById(R.id.tvContent)
    }
}
