/*
 * Composable root of the About Us screen: it makes the status bar transparent with dark icons,
 * then fills the screen with a light surface kept clear of the navigation bar.
 */
package com.android.chat.ouge.ui.setting.about

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController

internal class AboutUsContent(
    private val activity: AboutUsActivity
) {

    @Composable
    operator fun invoke() {
        val systemUiController = rememberSystemUiController()
        // This runs on every recomposition, and the dark icons stay readable on the light
        // background below.
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = true
        )

        // The navigation-bar padding keeps content out from behind the system navigation bar.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            color = Color(0xFFF8F9FB)
        ) {
            AboutUsBody(activity)
        }
    }
}
