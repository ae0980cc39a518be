package com.android.chat.ouge.ui.chat.custommsg.rcinfontf

import com.android.chat.ouge.ui.chat.custommsg.CustomContentBean

/** RC:InfoNtf: group information notice {content}. */
class CustomRcInfoNtfBean : CustomContentBean()
