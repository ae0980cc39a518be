package com.android.chat.ouge.ui.chat.custommsg.ban

import android.view.View
import com.android.chat.ouge.ui.chat.custommsg.CustomTipsHolder

/** Im:User:Disable row. */
class CustomImUserBanHolder(itemView: View?) : CustomTipsHolder<CustomImUserBanBean>(itemView)
