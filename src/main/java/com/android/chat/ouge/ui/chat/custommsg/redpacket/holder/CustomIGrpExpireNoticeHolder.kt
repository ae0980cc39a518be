package com.android.chat.ouge.ui.chat.custommsg.redpacket.holder

import android.view.View
import com.android.chat.ouge.ui.chat.custommsg.CustomTipsHolder
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomGrpExpireNoticeBean

/** IM:GRP:Expire:Notice row. */
class CustomIGrpExpireNoticeHolder(itemView: View?) : CustomTipsHolder<CustomGrpExpireNoticeBean>(itemView)
