package com.android.chat.ouge.ui.chat.groupsetting

import androidx.compose.runtime.State

import com.android.chat.ouge.bean.GroupNumberResult

internal class ShowRemoveOrQuitDialogAction(
    private val activity: GroupSettingActivity,
    private val selfGroupNumberInfo: State<GroupNumberResult?>,
) : () -> Unit {
    /**
     * The state is read at click time; null info never equals 1, so the quit dialog shows.
     */
    override fun invoke() {
        // A member of rank 1 is offered removing the group, anyone else quitting it.
        if (selfGroupNumberInfo.value?.rank == 1) {
            activity.viewModel.showRemoveGroupDialog = true
        } else {
            activity.viewModel.showQuitGroupDialog = true
        }
    }
}
