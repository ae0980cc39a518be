/*
 * Chooses where a business card leads once its user's info arrives: to the add-friend screen, or
 * into a one-to-one chat with that user.
 */
package com.android.chat.ouge.ui.chat.custommsg.businesscard

import android.content.Context
import android.text.TextUtils
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.ui.chat.TuiManagerUtil
import com.android.chat.ouge.ui.main.addfriend.AddFriendActivity
import com.android.chat.ouge.ui.main.addfriend.AddFriendViewModel

class CustomBusinessCardUserHandler(
    private val context: Context,
    private val data: CustomBusinessCardResult?
) : Function1<UserInfoResultBean, Unit> {
    override fun invoke(userInfo: UserInfoResultBean) {
        // Only isFriend == 2 counts as already friends; null or any other value opens the
        // add-friend screen with the card's userId.
        if (userInfo.isFriend == null||userInfo.isFriend!=2){
            AddFriendActivity.launch(context,data?.userId.toString(), AddFriendViewModel.SOUCREW_CARD)
        }else{
            // The chat title is the remark when it is non-empty, otherwise the username.
            TuiManagerUtil.startC2C(context,userInfo.id.toString(),if (TextUtils.isEmpty(userInfo.remark)) userInfo.username!! else userInfo.remark!!)
        }
    }
}
