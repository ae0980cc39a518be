package com.android.chat.ouge.ui.chat.custommsg.wallet

import android.view.View
import com.android.chat.ouge.ui.chat.custommsg.CustomTipsHolder

/** Wallet:Withdraw row. */
class CustomWalletWithdrawHolder(itemView: View?) : CustomTipsHolder<CustomWalletWithdrawBean>(itemView)
