package com.android.chat.ouge.ui.chat.custommsg.wallet

import android.view.View
import com.android.chat.ouge.ui.chat.custommsg.CustomTipsHolder

/** Wallet:Recharge row. */
class CustomWalletRechargeHolder(itemView: View?) : CustomTipsHolder<CustomWalletRechargeBean>(itemView)
