/*
 * No-argument click callback that opens the bill screen from the wallet.
 */
package com.android.chat.ouge.ui.wallet

import com.android.chat.ouge.ui.wallet.bill.BillActivity

internal class BillClick(private val activity: WalletActivity) : () -> Unit {
    override fun invoke() {
        BillActivity.launch(activity)
    }
}
