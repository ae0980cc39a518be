/*
 * Click callback delegating to contactInto on the wallet activity's view model.
 */
package com.android.chat.ouge.ui.wallet

internal class ContactIntoClick(private val activity: WalletActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.contactInto()
    }
}
