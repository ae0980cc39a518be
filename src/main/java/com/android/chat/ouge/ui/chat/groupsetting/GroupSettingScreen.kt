/*
 * Top-level composable for the group settings page. It sets a transparent status bar with dark
 * icons, then fills the window with a white surface that hosts GroupSettingBody. All group data
 * arrives as Compose State objects and is handed on without being read here.
 */
package com.android.chat.ouge.ui.chat.groupsetting

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.android.chat.ouge.bean.GroupNumberResult
import com.android.chat.ouge.bean.MyGroupResultBean
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
internal fun GroupSettingScreen(
    activity: GroupSettingActivity,
    groupInfo: State<MyGroupResultBean?>,
    list: State<List<GroupNumberResult>>,
    selfGroupNumberInfo: State<GroupNumberResult?>,
    isTop: State<Boolean?>,
    isMute: State<Boolean?>,
) {
            // Runs on every recomposition of this function; the dark icons stay readable over the
            // white surface below.
            rememberSystemUiController().setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true,
            )
            // navigationBarsPadding keeps the content clear of the system navigation bar while
            // fillMaxSize takes the whole window.
            Surface(
                modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                color = Color.White,
                content = {
                    GroupSettingBody(
                        activity,
                        groupInfo,
                        list,
                        selfGroupNumberInfo,
                        isTop,
                        isMute,
                    )
                },
            )
}
