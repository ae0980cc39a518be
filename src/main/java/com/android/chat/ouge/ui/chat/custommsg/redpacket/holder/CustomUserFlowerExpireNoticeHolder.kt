package com.android.chat.ouge.ui.chat.custommsg.redpacket.holder

import android.view.View
import com.android.chat.ouge.ui.chat.custommsg.CustomTipsHolder
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomUserFlowerExpireNoticeBean

/** IM:User:Flower:Expire:Notice row. */
class CustomUserFlowerExpireNoticeHolder(itemView: View?) : CustomTipsHolder<CustomUserFlowerExpireNoticeBean>(itemView)
