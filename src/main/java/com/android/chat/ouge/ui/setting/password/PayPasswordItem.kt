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
 * Row that renders the new pay-password field. It reads both states during composition, so typing
 * or toggling visibility recomposes this row.
 */
internal class PayPasswordItem(
    private val activity: ModifyPayPasswordActivity,
    private val password: State<String>,
    private val isShowPayPassword: State<Boolean>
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
                // Key 1117298408 matches the key the list builder registers for this row. Keep the
                // two equal.
                traceEventStart(
                    1117298408,
                    index,
                    -1,
                    "com.android.chat.ouge.ui.setting.password.ModifyPayPasswordActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ModifyPayPasswordActivity.kt:182)"
                )
            }
            val iconId = R.mipmap.ic_login_pass
            val value = password.value
            // Built on every composition. It forwards each edit to the view model, which holds the
            // text.
            val payPasswordSetterReference =
                PayPasswordSetter(activity.viewModel)
            val value2 = isShowPayPassword.value
            val keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number
            )
            LoginInputPassword(
                "",
                "请输入支付密码",
                value,
                false,
                iconId,
                payPasswordSetterReference,
                value2,
                keyboardOptions,
                ToggleShowPayPassword(activity, isShowPayPassword),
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
