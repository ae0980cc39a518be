/*
 * Opens the group intro input dialog by setting its view model flag; nothing else changes.
 */
package com.android.chat.ouge.ui.chat.groupsetting

internal class ShowGroupIntroDialogAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showInputGroupIntroDialog = true
    }
}
