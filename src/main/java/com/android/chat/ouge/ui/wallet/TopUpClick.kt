/*
 * No-argument click callback that opens the top-up screen from the wallet.
 */
package com.android.chat.ouge.ui.wallet

import com.android.chat.ouge.ui.wallet.topup.TopUpActivity

internal class TopUpClick(private val activity: WalletActivity) : () -> Unit{
    override fun invoke() {
        TopUpActivity.launch(activity)
    }
}
