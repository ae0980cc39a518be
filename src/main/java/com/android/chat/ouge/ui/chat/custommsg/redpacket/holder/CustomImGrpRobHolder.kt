/*
 * Builds the group claim line by fetching both users' profiles from the IM SDK, putting 你 in place
 * of whichever user is logged in.
 */
package com.android.chat.ouge.ui.chat.custommsg.redpacket.holder

import android.view.View
import com.android.chat.ouge.ui.chat.custommsg.CustomTipsHolder
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomImGrpRobBean
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

/** "你" for the logged-in user, else the nickname. */
fun returnGiftStr(userId: String, nickName: String): String =
    if (userId == V2TIMManager.getInstance().loginUser) "你" else nickName

/** IM:GRP:Rob row: "<robber>领取了<sender>的红包". */
class CustomImGrpRobHolder(itemView: View?) : CustomTipsHolder<CustomImGrpRobBean>(itemView) {
    override fun layoutViews(msg: CustomImGrpRobBean?, position: Int) {
        // Sets the bean's fixed display string first. The callback replaces it once the profiles
        // arrive.
        super.layoutViews(msg, position)
        val to = msg?.data?.toUserId ?: ""
        val from = msg?.data?.fromUserId ?: ""
        V2TIMManager.getInstance().getUsersInfo(listOf(to, from), object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
            override fun onSuccess(t: List<V2TIMUserFullInfo>) {
                // Maps user id to nickname. A missing profile or a null nickname gives an empty
                // name.
                val names = t.associate { it.userID to (it.nickName ?: "") }
                // Example: if the logged-in user took a packet from a user nicknamed Bob, the row
                // reads 你领取了Bob的红包.
                tvContent?.text = "${returnGiftStr(to, names[to] ?: "")}领取了${returnGiftStr(from, names[from] ?: "")}的红包"
            }

            // On error the fixed display string stays in place.
            override fun onError(code: Int, desc: String?) {}
        })
    }
}
