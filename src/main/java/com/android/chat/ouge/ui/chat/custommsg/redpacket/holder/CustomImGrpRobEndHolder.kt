package com.android.chat.ouge.ui.chat.custommsg.redpacket.holder

import android.view.View
import com.android.chat.ouge.ui.chat.custommsg.CustomTipsHolder
import com.android.chat.ouge.ui.chat.custommsg.redpacket.bean.CustomImGrpRobEndBean

/** IM:GRP:RobEnd row. */
class CustomImGrpRobEndHolder(itemView: View?) : CustomTipsHolder<CustomImGrpRobEndBean>(itemView)
