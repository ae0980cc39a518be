package com.android.chat.ouge.ui.chat.custommsg.ban

import com.android.chat.ouge.ui.chat.custommsg.CustomContentBean

/** Im:User:Disable: ban notice {content}. */
class CustomImUserBanBean : CustomContentBean()
