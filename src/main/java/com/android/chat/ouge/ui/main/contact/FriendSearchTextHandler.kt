/*
 * Forwards each friend search query unchanged to the fragment's view model.
 */
package com.android.chat.ouge.ui.main.contact

internal class FriendSearchTextHandler(
    private val fragment: ContactFragment
) : (String) -> Unit {
    override fun invoke(queryText: String) {
        fragment.viewModel.setSearchText(queryText)
    }
}
