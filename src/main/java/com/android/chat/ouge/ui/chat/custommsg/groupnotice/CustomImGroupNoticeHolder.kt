package com.android.chat.ouge.ui.chat.custommsg.groupnotice

import android.view.View
import com.android.chat.ouge.ui.chat.custommsg.CustomTipsHolder

/** IM:GroupNotice row. */
class CustomImGroupNoticeHolder(itemView: View?) : CustomTipsHolder<CustomGroupNoticeBean>(itemView)
