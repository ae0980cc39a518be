package com.android.chat.ouge.ui.setting.password

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.input.KeyboardType

import com.android.chat.ouge.R
import com.android.chat.ouge.ui.login.LoginInputPassword

/**
 * Row for the confirmation field. It has its own visibility flag, so it can be shown or hidden
 * apart from the first password field.
 */
internal class ConfirmPasswordItem(
    private val activity: ModifyPayPasswordActivity,
    private val confirmPassword: State<String>,
    private val isShowSecondPassword: State<Boolean>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        index: Int
    ) {
        // The body runs unless index masked with 0x51 equals 0x10 and the composer allows
        // skipping. When skipped, the previous output stays.
        if ((index and 0x51) != 0x10 || !composer.skipping) {
            if (isTraceInProgress()) {
                // Key 126747271 matches the one the list builder registers for this row. Keep the
                // two in step.
                traceEventStart(
                    126747271,
                    index,
                    -1,
                    "com.android.chat.ouge.ui.setting.password.ModifyPayPasswordActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ModifyPayPasswordActivity.kt:198)"
                )
            }
            val iconId = R.mipmap.ic_login_pass
            val value = confirmPassword.value
            // Edits go to setConfirmPassword, not the first password's setter.
            val confirmPasswordSetterReference =
                ConfirmPasswordSetter(activity.viewModel)
            val value2 = isShowSecondPassword.value
            val keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number
            )
            LoginInputPassword(
                "",
                "请再次输入支付密码",
                value,
                false,
                iconId,
                confirmPasswordSetterReference,
                value2,
                keyboardOptions,
                ToggleSecondPayPassword(activity, isShowSecondPassword),
                composer,
                12582966,
                8
            )
            // Closes the trace opened above. Both calls check the same flag so they stay paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
