/*
 * No-argument click callback that opens the withdraw screen, using the wallet activity as context.
 */
package com.android.chat.ouge.ui.wallet

import com.android.chat.ouge.ui.wallet.withdraw.WithdrawActivity

internal class WithdrawClick(private val activity: WalletActivity) : () -> Unit {
    override fun invoke() {
        WithdrawActivity.launch(activity)
    }
}
