/*
 * Fills the lazy list of the pay-password screen. It keeps the states it is given, and when run as
 * the list content it adds one item each for the question, the old password, the new password and
 * the confirm fields. The recovery link is added last, and only in one mode.
 */
package com.android.chat.ouge.ui.setting.password

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

internal class PayPasswordListBuilder(
    private val activity: ModifyPayPasswordActivity,
    private val question: State<String>,
    private val oldPassword: State<String>,
    private val isShowOldPassword: State<Boolean>,
    private val password: State<String>,
    private val isShowPayPassword: State<Boolean>,
    private val confirmPassword: State<String>,
    private val isShowSecondPassword: State<Boolean>
) : Function1<LazyListScope, Unit> {
    override fun invoke(
        listScope: LazyListScope
    ) {
        // Items appear on screen in this order, from top to bottom, and each one reads its states
        // only when it is composed.
        listScope.item { QuestionItem(activity, question) }
        listScope.item { OldPasswordItem(activity, oldPassword, isShowOldPassword) }
        listScope.item { PayPasswordItem(activity, password, isShowPayPassword) }
        listScope.item { ConfirmPasswordItem(activity, confirmPassword, isShowSecondPassword) }
        // The recovery link is only offered for type 1
        if (activity.type == ModifyPayPasswordActivity.REMEMBER_TYPE) {
            // For any other type, the list ends with the confirm field.
            listScope.item { ForgotPasswordItem(activity) }
        }
    }
}
