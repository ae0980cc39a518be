/*
 * Click callback that inverts the current see value through the view model.
 */
package com.android.chat.ouge.ui.wallet

import androidx.compose.runtime.State

internal class SeeToggleClick (private val activity: WalletActivity, private val see: State<Boolean>) :
    () -> Unit {
    override fun invoke() {
        activity.viewModel.setSee(!see.value)
    }
}
