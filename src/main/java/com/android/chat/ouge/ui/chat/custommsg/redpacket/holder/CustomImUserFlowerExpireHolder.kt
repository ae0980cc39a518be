package com.android.chat.ouge.ui.chat.custommsg.redpacket.holder

import android.view.View
import com.android.chat.ouge.ui.chat.custommsg.CustomTipsHolder
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomImUserFlowerExpireBean

/** IM:User:Flower:Expire row. */
class CustomImUserFlowerExpireHolder(itemView: View?) : CustomTipsHolder<CustomImUserFlowerExpireBean>(itemView)
