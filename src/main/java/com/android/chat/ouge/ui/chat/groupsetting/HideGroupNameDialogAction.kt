/*
 * Dismisses the group name input dialog by clearing its view model flag; the name stays unchanged.
 */
package com.android.chat.ouge.ui.chat.groupsetting

internal class HideGroupNameDialogAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showInputGroupNameDialog = false
    }
}
