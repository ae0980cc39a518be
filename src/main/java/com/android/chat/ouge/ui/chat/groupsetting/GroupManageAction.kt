/*
 * Launches the group management screen, using the settings activity as context and passing its
 * current group id.
 */
package com.android.chat.ouge.ui.chat.groupsetting

import com.android.chat.ouge.ui.chat.groupmanage.GroupManageActivity

internal class GroupManageAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        GroupManageActivity.launch(activity, activity.groupId)
    }
}
