/*
 * A no-argument callback that launches the remove-member screen for the settings activity's
 * current group id.
 */
package com.android.chat.ouge.ui.chat.groupsetting

import com.android.chat.ouge.ui.chat.removemember.RemoveGroupMemberActivity

internal class RemoveMemberAction(
    private val activity: GroupSettingActivity,
) : Function0<Unit> {
    override fun invoke() = RemoveGroupMemberActivity.launch(activity, activity.groupId)
}
