package com.android.chat.ouge.ui.chat.custommsg.redpacket.bean

import com.android.chat.ouge.ui.chat.custommsg.CustomContentBean

/** IM:User:Flower:Expire: a private red packet or transfer expired {id, money, content…}. */
class CustomImUserFlowerExpireBean : CustomContentBean()
