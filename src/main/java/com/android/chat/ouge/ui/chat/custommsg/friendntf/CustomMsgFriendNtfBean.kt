package com.android.chat.ouge.ui.chat.custommsg.friendntf

import com.android.chat.ouge.ui.chat.custommsg.CustomContentBean

/** IM:FriendNtf: the friendship notice {content}. */
class CustomMsgFriendNtfBean : CustomContentBean()
