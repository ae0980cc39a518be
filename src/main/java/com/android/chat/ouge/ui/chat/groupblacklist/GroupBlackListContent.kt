/*
 * Draws the group blacklist screen. It first makes the status bar transparent with dark icons,
 * then fills the screen with a white surface padded clear of the navigation bar. The surface
 * passes the activity, the search text state and the map of member lists down to the inner content
 * unchanged.
 */
package com.android.chat.ouge.ui.chat.groupblacklist

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.android.chat.ouge.bean.GroupBlackListResultBean
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
internal fun GroupBlackListContent(
    activity: GroupBlackListActivity,
    searchText: State<String>,
    showNumberList: State<Map<String, List<GroupBlackListResultBean>>>
) {
    // The status bar colour is set again on every recomposition of this function, not only once.
    val systemUiController = rememberSystemUiController()
    systemUiController.setStatusBarColor(
        color = Color.Transparent,
        darkIcons = true
    )
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        color = Color.White, // 设置背景颜色
        content = {
            GroupBlackListSurfaceContent(
                activity,
                searchText,
                showNumberList
            )
        }
    )
}
