/*
 * Holds a shared composable lambda that draws the dialog's close icon from a drawable resource,
 * with an empty content description, for use in any composable slot.
 */
package com.android.chat.ouge.ui.setting.password

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.android.chat.ouge.R

internal object PayPasswordDialogComposables {
  // Close icon shown in the pay password dialog
  internal val closeIcon: @Composable () -> Unit = {
    Image(
      painter = painterResource(id = R.drawable.icon_create_group_close),
      contentDescription = ""
    )
  }
}
