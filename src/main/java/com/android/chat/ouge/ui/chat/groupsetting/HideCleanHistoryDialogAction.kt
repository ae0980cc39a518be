/*
 * Dismisses the clean-history dialog by clearing its view model flag; no messages are cleared.
 */
package com.android.chat.ouge.ui.chat.groupsetting

internal class HideCleanHistoryDialogAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showCleanHistoryDialog = false
    }
}
