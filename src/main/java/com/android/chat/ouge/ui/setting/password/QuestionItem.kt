/*
 * Shows the user's security question as a read-only selector with empty text and the question as
 * its hint. Nothing is rendered unless the activity's type is FORGET_TYPE.
 */
package com.android.chat.ouge.ui.setting.password

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.android.chat.ouge.R
import com.android.chat.ouge.ui.login.LoginSeleQuestionView

/** The user's security question, shown only in the forget flow. */
@Composable
internal fun QuestionItem(activity: ModifyPayPasswordActivity, question: State<String>) {
    if (activity.type == ModifyPayPasswordActivity.FORGET_TYPE) {
        // The empty list and the no-op callback make the view display only, with no choices to
        // pick.
        LoginSeleQuestionView(
            mText = "",
            mHintText = question.value,
            mSelQuestion = mutableListOf(),
            leftImage = R.mipmap.ic_login_pass,
            isReadOnly = true
        ) {}
    }
}
