/*
 * Cancels the quit-group dialog by clearing its view model flag, and does nothing else.
 */
package com.android.chat.ouge.ui.chat.groupsetting

internal class HideQuitGroupDialogAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showQuitGroupDialog = false
    }
}
