/*
 * Shows the new account after registration and signs in from it. `showDialog` puts the account,
 * the password and a third value from the event into the fragment arguments, and the composable
 * shows them. The login button calls the ViewModel's `getUserInfo`. When `refreshTokenStatus`
 * becomes `ResultState.Success`, `signIn` passes its data to `SwitchUserManager` and
 * `TUILogin.login`. On IM success it sets the `login` flag, opens `MainActivity` and finishes the
 * host activity. On failure the status goes back to Loading and the error is shown as a toast.
 */
package com.android.chat.ouge.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.android.chat.ouge.database.SwitchUserManager
import com.android.chat.ouge.eventbean.EventRegisterSuccessBean
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ext.putMmkvValue
import com.android.chat.ouge.net.response.ResultState
import com.android.chat.ouge.ui.main.MainActivity
import com.android.chat.ouge.view.BaseFragmentDialog
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight
import com.hjq.toast.Toaster
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.interfaces.TUICallback

/** Shows the new account's data; "立即登录" signs in with the token the registration stored. */
class RegisterSuccessDialog : BaseFragmentDialog() {

    companion object {
        /**
         * The bundle keys must match the `getString` keys in `createView`; a missing key shows as
         * an empty string there.
         */
        fun showDialog(activity: FragmentActivity, bean: EventRegisterSuccessBean) {
            RegisterSuccessDialog().apply {
                arguments = bundleOf("account" to bean.account, "password" to bean.password, "secondPassword" to bean.secondPassword)
            }.show(activity.supportFragmentManager, "RegisterSuccessDialog")
        }
    }

    private val viewModel: LoginRegisterSuccessViewModel by viewModels()

    override fun cancelable(): Boolean = false

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // `requireArguments` throws if the dialog is shown without arguments; `showDialog`
            // always sets them.
            val args = requireArguments()
            setContent {
                val status by viewModel.refreshTokenStatus.observeAsState()
                // Keyed on the status object, so only a change of status reruns the block, and
                // only a Success triggers sign-in.
                LaunchedEffect(status) {
                    (status as? ResultState.Success<String>)?.let { signIn(it.data) }
                }
                Column(
                    modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(vertical = 24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = "注册成功", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color(0xFF2F2F2F))
                    SpacerHeight(24.dp)
                    LoginRegisterSuccessContent(
                        args.getString("account").orEmpty(),
                        args.getString("password").orEmpty(),
                        args.getString("secondPassword").orEmpty()
                    )
                    SpacerHeight(24.dp)
                    LoginRegisterSuccessTips()
                    SpacerHeight(24.dp)
                    CommonButton(Modifier.fillMaxWidth().padding(horizontal = 30.dp), "立即登录") {
                        viewModel.getUserInfo()
                    }
                }
            }
        }

    override fun init(savedInstanceState: Bundle?, contentView: View?) {}

    private fun signIn(userSig: String) {
        val activity = requireActivity()
        // The IM token is handed to `SwitchUserManager` before the IM login is attempted, whatever
        // its outcome.
        SwitchUserManager.updateImToken(userSig)
        TUILogin.login(activity, 0, getUserInfo()?.id.toString(), userSig, object : TUICallback() {
            override fun onSuccess() {
                // The login flag is set only after the IM login succeeds, just before leaving for
                // the main screen.
                putMmkvValue("login", true)
                MainActivity.launch(activity)
                activity.finish()
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                // Moving the status away from Success means the next Success after another tap is
                // a new key, so the effect runs again.
                viewModel.setRefreshTokenStatus(ResultState.Loading)
                Toaster.show(errorMessage)
            }
        })
    }
}
