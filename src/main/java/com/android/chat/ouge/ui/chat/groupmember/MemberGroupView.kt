/*
 * Shows a group's members as rows in a lazy list inside a card, with dividers between rows;
 * tapping a member other than the signed-in user opens that member's detail screen.
 */
package com.android.chat.ouge.ui.chat.groupmember

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.android.chat.ouge.bean.GroupNumberResult
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ui.chat.groupuserdetail.GroupUserDetailActivity
import com.android.chat.ouge.view.DefaultCardView
import com.android.chat.ouge.view.DefaultDivider

@Composable
fun  MemberGroupView(
    list: List<GroupNumberResult>?,
    selfUserId: String = "",
    groupId: String = "",
    context: Context
) {

    // A null or empty list draws nothing at all, not even the empty card.
    if(list != null && list.isNotEmpty()){

        DefaultCardView {

            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {

                LazyColumn(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Rows are keyed by position; a null entry inside the list draws no row and no
                    // divider.
                    items(list.size) { index ->
                        list?.get(index)?.let {
                            // A missing head or username becomes an empty string, and a missing
                            // rank becomes 3.
                            GroupMemberItem(
                                it.userId.toString(),
                                selfUserId,
                                it.head?:"",
                                it.username?:"",
                                it.rank?:3,
                                onClick = {
                                    // Tapping yourself does not open the detail page
                                    if (getUserInfo()?.id ==  it.userId) {
                                    } else {
                                        // This runs only when the signed-in user's id differs from
                                        // the tapped userId; the selfUserId parameter plays no
                                        // part in this check.
                                        GroupUserDetailActivity.launch(context,groupId,it.userId.toString())
                                    }
                                }
                            )

                            // Every row except the last gets a divider, so three members give two
                            // dividers, after rows 0 and 1.
                            if (index < list.size - 1) { // 判断添加分隔线
                                DefaultDivider(1.dp)
                            }
                        }

                    }
                }

            }

        }
    }

}
