package com.android.chat.ouge.ui.chat.custommsg.wallet

import com.android.chat.ouge.ui.chat.custommsg.CustomContentBean

/** Wallet:Recharge: top-up notice {orderId, money, balance, content, createTime}. */
class CustomWalletRechargeBean : CustomContentBean()
