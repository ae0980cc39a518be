/*
 * Asks the view model to open the albums, passing the activity as the argument it needs.
 */
package com.android.chat.ouge.ui.chat.groupsetting

internal class OpenAlbumsAction(
    private val activity: GroupSettingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.openAlbums(activity)
    }
}
