/*
 * Fills a lazy list from the friends State: an empty-state card when there are no friends, then
 * one row per friend with avatar, display name and signature. Tapping a row opens a one-to-one
 * chat through TuiManagerUtil using the fragment's context.
 */
package com.android.chat.ouge.ui.main.contact

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.android.chat.ouge.bean.MyFriendResultBean
import com.android.chat.ouge.ui.chat.TuiManagerUtil

internal class FriendListBuilder(
    private val friendList: State<List<MyFriendResultBean>>,
    private val fragment: ContactFragment
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // With an empty list only the card appears, since items below then adds zero rows.
        if (friendList.value.isEmpty()) {
            scope.item {
                ContactFriendEmptyCard()
            }
        }
        scope.items(friendList.value.size) { index ->
            val item = friendList.value[index]
            val avatar = item.head ?: ""
            val remark = item.remark
            // The remark wins over the username; for example, remark "" with username "Mia" shows
            // "Mia", and a null username gives an empty name.
            val name = if (remark.isNullOrEmpty()) {
                item.username ?: ""
            } else {
                remark
            }
            val signature = item.signature
            // Friends without a signature get a fixed placeholder line.
            val description = if (signature.isNullOrEmpty()) {
                "咖啡入喉，温暖在心。"
            } else {
                signature
            }
            CommunityFriendItem(
                urlString = avatar,
                name = name,
                selfDefinedInformation = description
            ) {
                // Recomputed at tap time from the same item, so the chat title matches the row
                // name.
                val innerRemark = item.remark
                val chatName = if (innerRemark.isNullOrEmpty()) {
                    item.username ?: ""
                } else {
                    innerRemark
                }
                TuiManagerUtil.startC2C(
                    fragment.requireContext(),
                    item.userId.toString(),
                    chatName
                )
            }
        }
    }
}
