package com.android.chat.ouge.ui.chat.custommsg.redpacket.bean

import com.android.chat.ouge.ui.chat.custommsg.CustomContentBean

/** IM:GRP:RobEnd: a group red packet is empty {id, fromUserId, content}. */
class CustomImGrpRobEndBean : CustomContentBean()
