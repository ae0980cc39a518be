package com.android.chat.ouge.ui.chat.groupsetting

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.android.chat.ouge.bean.GroupNumberResult
import com.android.chat.ouge.bean.MyGroupResultBean
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Root content of the settings screen; every state goes unchanged to GroupSettingBody.
 */
internal class GroupSettingScreen(
    private val activity: GroupSettingActivity,
    private val groupInfo: State<MyGroupResultBean?>,
    private val list: State<List<GroupNumberResult>>,
    private val selfGroupNumberInfo: State<GroupNumberResult?>,
    private val isTop: State<Boolean?>,
    private val noDisturbing: State<Boolean?>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The body runs unless the changed flags report no change and the composer permits
        // skipping; then the whole group is skipped.
        if (((changed and 0b1011) != 0b0010) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    162154985,
                    changed,
                    -1,
                    "com.android.chat.ouge.ui.chat.groupsetting.GroupSettingActivity.onCreate.<anonymous>.<anonymous> (GroupSettingActivity.kt:180)",
                )
            }
            // Transparent bar with dark icons, matching the white surface below.
            rememberSystemUiController().setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true,
            )
            // Navigation bar padding keeps content clear of the system navigation bar.
            Surface(
                modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                color = Color.White,
                content = composableLambda(
                    composer,
                    610423854,
                    true,
                    GroupSettingBody(
                        activity,
                        groupInfo,
                        list,
                        selfGroupNumberInfo,
                        isTop,
                        noDisturbing,
                    ),
                ),
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing changed, so the previous output is kept as it was.
            composer.skipToGroupEnd()
        }
    }
}
