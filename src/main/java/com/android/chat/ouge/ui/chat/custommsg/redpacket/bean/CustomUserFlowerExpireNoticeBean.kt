package com.android.chat.ouge.ui.chat.custommsg.redpacket.bean

import com.android.chat.ouge.ui.chat.custommsg.CustomContentBean

/** IM:User:Flower:Expire:Notice: refund of an expired private red packet or transfer. */
class CustomUserFlowerExpireNoticeBean : CustomContentBean()
