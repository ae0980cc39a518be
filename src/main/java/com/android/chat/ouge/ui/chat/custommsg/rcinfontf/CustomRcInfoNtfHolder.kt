package com.android.chat.ouge.ui.chat.custommsg.rcinfontf

import android.view.View
import com.android.chat.ouge.ui.chat.custommsg.CustomTipsHolder

/** RC:InfoNtf row. */
class CustomRcInfoNtfHolder(itemView: View?) : CustomTipsHolder<CustomRcInfoNtfBean>(itemView)
