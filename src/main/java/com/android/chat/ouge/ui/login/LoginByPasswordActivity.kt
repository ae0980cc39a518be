/*
 * Signs a user in with an account and password on a Compose screen whose state all lives in
 * LoginByPasswordViewModel as LiveData; every input, toggle and dialog writes back to the view
 * model, and the UI recomposes from the values it observes. Pressing the button hands off to
 * viewmodel.login, and when refreshTokenStatus becomes a Success carrying a token, that token is
 * stored through SwitchUserManager and used for the TUILogin IM login, whose success alone opens
 * MainActivity. An MMKV flag decides whether the privacy dialog is shown. EventBus registration
 * spans onCreate to onDestroy so that EventRegisterSuccessBean can raise a dialog.
 */
package com.android.chat.ouge.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.android.chat.ouge.R
import com.android.chat.ouge.app.MyApplication
import com.android.chat.ouge.database.SwitchUserManager
import com.android.chat.ouge.eventbean.EventRegisterSuccessBean
import com.android.chat.ouge.ext.getMmkvBooleanValue
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ext.putMmkvValue
import com.android.chat.ouge.net.response.ResultState
import com.android.chat.ouge.ui.main.MainActivity
import com.android.chat.ouge.ui.privacy.PrivacyActivity
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// Tencent IM SDKAppID (placeholder)
private const val IM_SDK_APP_ID = "0"

/**
 * The view model comes from viewModels(), so it is tied to this activity and keeps its LiveData
 * across configuration changes while the screen lives.
 */
class LoginByPasswordActivity : AppCompatActivity() {

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras or flags.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, LoginByPasswordActivity::class.java))
        }
    }

    private val viewmodel: LoginByPasswordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content draws behind the system bars, which is why the Surface adds
        // navigationBarsPadding and the status bar is later made transparent.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // The MMKV flag is written true only by the privacy dialog's confirm callback, so every
        // onCreate before that confirmation turns the dialog on again; cancelling only clears the
        // view model value.
        if (!getMmkvBooleanValue("privacyPolicy")){
            viewmodel.setPrivacyPolicy(true)
        }

        // Paired with unregister in onDestroy; EventBus throws if the same object registers twice,
        // so this must stay outside any path that can run more than once per instance.
        EventBus.getDefault().register(this);

        setContent {

            val context = LocalContext.current
            // The values passed to observeAsState are used only until each LiveData first emits.
            val account by viewmodel.account.observeAsState("")
            val password by viewmodel.password.observeAsState("")
            val check by viewmodel.check.observeAsState(false)
            val isShowPassword by viewmodel.isShowPassword.observeAsState(false)
            val isShowCheckDialog by viewmodel.isShowCheckDialog.observeAsState(false)
            val privacyPolicy by viewmodel.privacyPolicy.observeAsState(false)
            // This has no initial value, so it is null until the view model posts a status, and
            // null fails the Success check below.
            val refreshTokenStatus by viewmodel.refreshTokenStatus.observeAsState()
            val question by viewmodel.question.observeAsState("")

            //刷新token
            // Keyed on the status, so the IM login runs once for each new token, not on every
            // recomposition.
            LaunchedEffect(refreshTokenStatus) {
                if (refreshTokenStatus is ResultState.Success<String>) {
                    // A delegated property cannot be smart cast, so the status is cast explicitly
                    // even after the is check.
                    val data = (refreshTokenStatus as ResultState.Success<String>).data
                    //腾讯IM登陆
                    val userInfo = getUserInfo()
                    // When getUserInfo returns null, the safe call yields null and toString turns
                    // it into the text "null", which is then passed as the user id.
                    val userId = userInfo?.id.toString()
                    // The token is stored before the IM login starts, so it stays saved even when
                    // that login fails.
                    SwitchUserManager.updateImToken(data)
                    // The app id is parsed from a string constant on each login; text that is not
                    // a number would make toInt throw here.
                    TUILogin.login(context, IM_SDK_APP_ID.toInt(), userId, data, object : TUICallback() {
                        override fun onSuccess() {
                            // Main opens only after the IM login succeeds; finishing this screen keeps
                            // Back from returning to login. On error the user stays here and is
                            // shown the reason.
                            MainActivity.launch(this@LoginByPasswordActivity)
                            finish()
                        }
                        override fun onError(errorCode: Int, errorMessage: String?) {
                            Log.d("xxxxxxxxxx","errorCode:$errorCode "+"  errorMessage:$errorMessage")
                            Toaster.show(errorMessage)
                        }
                    })

                }
            }
            // Read outside MaterialTheme, so this dialog is shown whatever the theme below sets.
            val showDeviceDialog by viewmodel.showDeviceDialog.observeAsState(false)
            if (showDeviceDialog){
                LoginCheckDeviceDialog(question,
                    onCheckDismiss = {
                        viewmodel.setShowDeviceDialog(false)
                    }){

                    // The dialog is closed before verify runs, so the same answer cannot be sent
                    // twice from one showing.
                    viewmodel.setShowDeviceDialog(false)
                    viewmodel.verify(it)

                }
            }


            MaterialTheme {

                val systemUiController = rememberSystemUiController()
                // Dark icons keep the status bar readable over the light login background now that
                // the bar is transparent.
                systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)

                // Of the five callbacks, cancel, confirm and quit each clear the view model flag,
                // but only confirm stores the MMKV value that stops the dialog on later launches;
                // the two link callbacks leave it open.
                if (privacyPolicy) {
                    PrivacyAgreementDialog(
                        onCheckDismiss = {
                            //取消
                            viewmodel.setPrivacyPolicy(false)
                        },
                        onCheckConfirm = {
                            //确认
                            viewmodel.setPrivacyPolicy(false)
                            putMmkvValue("privacyPolicy", true)
                        },
                        onCheckQuit = {
                            //退出
                            viewmodel.setPrivacyPolicy(false)
                            MyApplication.getInstance().exitApp()
                        },
                        onPrivacyPolicy = {
                            //隐私政策
                            PrivacyActivity.launch(context, "6")
                        },
                        onAgreement = {
                            //用户协议
                            PrivacyActivity.launch(context, "7")
                        },
                    )

                }

                // Confirming here both closes the dialog and ticks the agreement box, which has
                // the same effect as the user ticking it in LoginAgreement below.
                if (isShowCheckDialog) {
                    LoginCheckDialog(
                        onAgreement = { PrivacyActivity.launch(context, "7") },
                        onCheckPolicy = { PrivacyActivity.launch(context, "6") },
                        onCheckConfirm = {
                            viewmodel.setShowCheckDialog(false)
                            viewmodel.setCheck(true)
                        },
                        onCheckDismiss = {
                            viewmodel.setShowCheckDialog(false)
                        }
                    )
                }

                Surface(
                    modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                    color = Color(0xFFFAFAFA),
                ) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        // The background is cropped to fill the whole screen and sits under the
                        // Column, since a Box stacks its children in order.
                        Image(painter = painterResource(R.mipmap.bg_login), contentDescription = "", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                            ,
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            LoginTitle("登录")
                            //账号
                            LoginInputAccount(account = account, hint = "请输入账号", changeInputContent = {
                                viewmodel.setAccount(it)
                            })
                            //密码
                            LoginInputPassword(
                                hintText = "",
                                hintContent = "请输入密码",
                                password = password,
                                leftImage = R.mipmap.ic_login_pass,
                                onPasswordChange = {
                                    viewmodel.setPassword(it)
                                },
                                isShowPassord = isShowPassword,
                                onShowPasswordClick = {
                                    viewmodel.setShowPassword(!isShowPassword)
                                }
                            )
                            SpacerHeight(9.dp)
                            LoginForgetPassword {
                                LoginRetrievePasswordActivity.launch(context)
                            }
                            SpacerHeight(35.dp)
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 22.dp)) {

                                CommonButton(
                                    modifier = Modifier.fillMaxWidth(),
                                    "登录",
                                    bg = Color(0xFF5027A9)
                                ){
                                    // The click gets no result back; the screen reacts only
                                    // through observed LiveData, and the IM step above runs once
                                    // refreshTokenStatus turns into a Success.
                                    viewmodel.login(context)
                                }
                            }
                            SpacerHeight(15.dp)
                            LoginRegister{
                                LoginRegisterActivity.launch(context)
                            }
                            // A weighted child takes all space left over in the Column, so the
                            // content above sits at the top in practice and the agreement row is
                            // pushed to the bottom, despite Arrangement.Center.
                            Spacer(modifier = Modifier.weight(1f))
                            LoginAgreement(
                                check = check,
                                onChangeCheckStatus = {viewmodel.setCheck(it)},
                                onAgreement = {PrivacyActivity.launch(context, "7") },
                                onPolicy = { PrivacyActivity.launch(context, "6") }
                            )
                            SpacerHeight(30.dp)

                        }
                    }

                }

            }

        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events being delivered to a screen that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy()
    }
    // 定义处理接收的方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventRegisterSuccessBean) {
        // The register screen posts this while it covers this one, which is stopped with its state
        // saved then; the dialog is shown once this screen is resumed again.
        lifecycleScope.launch { withResumed { RegisterSuccessDialog.showDialog(this@LoginByPasswordActivity,event) } }
    }

}
