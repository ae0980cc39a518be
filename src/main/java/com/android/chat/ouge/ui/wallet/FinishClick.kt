/*
 * Click callback that closes the wallet activity by calling finish.
 */
package com.android.chat.ouge.ui.wallet

internal class FinishClick(private val activity: WalletActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
