/*
 * Opens the group chat for one group item using the fragment's context; the id is turned into a
 * string, and a null name or image becomes an empty string.
 */
package com.android.chat.ouge.ui.main.contact

import com.android.chat.ouge.bean.MyGroupResultBean
import com.android.chat.ouge.ui.chat.TuiManagerUtil

internal class GroupOpenAction(
    private val fragment: ContactFragment,
    private val item: MyGroupResultBean
) : () -> Unit {
    override fun invoke() {
        val groupId = item.id.toString()
        val groupName = item.name ?: ""
        val imageUrl = item.img ?: ""
        TuiManagerUtil.startGroup(fragment.requireContext(), groupId, groupName, imageUrl)
    }
}
