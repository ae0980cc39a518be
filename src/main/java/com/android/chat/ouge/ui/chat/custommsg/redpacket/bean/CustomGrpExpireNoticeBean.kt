package com.android.chat.ouge.ui.chat.custommsg.redpacket.bean

import com.android.chat.ouge.ui.chat.custommsg.CustomContentBean

/** IM:GRP:Expire:Notice: refund of an expired group red packet {id, money, content…}. */
class CustomGrpExpireNoticeBean : CustomContentBean()
