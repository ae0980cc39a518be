package com.android.chat.ouge.ui.chat.custommsg.wallet

import com.android.chat.ouge.ui.chat.custommsg.CustomContentBean

/** Wallet:Withdraw: withdrawal notice {money, bank, number, city, balance, content, createTime}. */
class CustomWalletWithdrawBean : CustomContentBean()
