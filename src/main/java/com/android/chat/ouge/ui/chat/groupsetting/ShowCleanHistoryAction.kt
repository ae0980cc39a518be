/*
 * Opens the clean-history confirmation dialog by setting its view model flag to true.
 */
package com.android.chat.ouge.ui.chat.groupsetting

internal class ShowCleanHistoryAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showCleanHistoryDialog = true
    }
}
