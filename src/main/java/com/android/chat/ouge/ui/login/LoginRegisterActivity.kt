/*
 * Builds the account registration screen in Compose on top of a LoginRegisterViewModel, which
 * holds every field value as LiveData. Each input reads its value through observeAsState and sends
 * edits back through a view-model setter, so the view model is the single source of what the form
 * shows. onCreate asks the view model for the security-question list before setting content, and
 * the chosen question is written back through setQuestion. Tapping the button hands the activity
 * to viewModel.register, and the footer either finishes the screen or opens privacy pages.
 */
package com.android.chat.ouge.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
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
import com.android.chat.ouge.R
import com.android.chat.ouge.ui.privacy.PrivacyActivity
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Hosts the registration form; it has no UI state of its own beyond the view model.
 */
class LoginRegisterActivity: ComponentActivity() {
    /**
     * The viewModels() delegate scopes this view model to the activity, so field values survive
     * configuration changes, while onCreate still runs again on each recreation.
     */
    private val viewModel: LoginRegisterViewModel by viewModels()
    companion object{
        // Starts the screen with a plain explicit intent and no extras, so the form always opens
        // from the view model's current state.
        fun launch(context: Context){
            context.startActivity(Intent(context, LoginRegisterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; the navigationBarsPadding and imePadding
        // modifiers below exist to push the form back out of the bar and keyboard areas.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Requests the questions once per onCreate, before composition, so the question picker can
        // fill as soon as questionList emits.
        viewModel.getQuestionList()
        setContent {
            val context = LocalContext.current
            // Until a LiveData has emitted, observeAsState yields these defaults, so text fields
            // start empty and every visibility toggle starts hidden.
            val account by viewModel.account.observeAsState("")
            val userName by viewModel.username.observeAsState("")
            val password by viewModel.password.observeAsState("")
            val isShowPassword by viewModel.isShowPassword.observeAsState(false)
            val confirmPwd by viewModel.confirmPassword.observeAsState("")
            val isShowConfirmPwd by viewModel.isShowConfirmPassword.observeAsState(false)
            val isShowSecondPwd by viewModel.isShowSecondPassword.observeAsState(false)
            val secondConfirmPwd by viewModel.secondConfirmPassword.observeAsState("")
            val question by viewModel.question.observeAsState("")
            // The fallback empty list means the question picker has nothing to offer until
            // getQuestionList delivers results.
            val questionList by viewModel.questionList.observeAsState(arrayListOf())
            val isShowSecondConfirmPwd by viewModel.isShowSecondConfirmPassword.observeAsState(false)
            val check by viewModel.check.observeAsState(false)
            MaterialTheme {
                val sysUiController = rememberSystemUiController()
                // A transparent status bar with dark icons lets the cropped background image show
                // at the top while keeping status icons readable on it.
                sysUiController.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = true,
                )
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                ) {
                    Box(modifier = Modifier.fillMaxSize()) {
                        // Drawn first in the Box so it sits behind the Column; an empty content
                        // description keeps it out of accessibility focus.
                        Image(
                            painterResource(id = R.mipmap.bg_login), contentDescription = "",
                            modifier = Modifier
                                .fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                        // imePadding raises the whole column above the soft keyboard, which the
                        // edge-to-edge window would otherwise let cover the inputs.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .imePadding(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            LoginTitle(title = "注册")
                            // weight(1f) gives the scrolling fields only the height left after the
                            // title and footer, so the register button and agreement stay visible
                            // while the fields scroll.
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                            ) {
                                item {
                                    // The hint text mentions a 6 to 20 character length, but this
                                    // screen applies no length check; each keystroke goes straight
                                    // to setAccount.
                                    LoginInputAccount(
                                        account = account,
                                        hint = "请输入账号,长度6-20位",
                                        endIconId = "",
                                        changeInputContent = { viewModel.setAccount(it) })
                                }
                                item {
                                    // The clear action sets the nickname to an empty string
                                    // through the same setter used for typing, so both paths
                                    // update one LiveData.
                                    LoginInputAccount(
                                        account = userName,
                                        hint = "请输入昵称(最多7位)",
                                        endIconId = "",
                                        showClear = true,
                                        changeInputContent = { viewModel.setUsername( it) },
                                        onclick = { viewModel.setUsername("") }
                                        )
                                }
                                item {
                                    // Each visibility toggle sends the negation of the currently
                                    // observed flag; with the default false, the first tap sends
                                    // true and reveals the text.
                                    LoginInputPassword(
                                        "",
                                        hintContent = "请输入密码",
                                        password = password,
                                        leftImage = R.mipmap.ic_login_pass,
                                        onPasswordChange = viewModel::setPassword,
                                        isShowPassord = isShowPassword,
                                        onShowPasswordClick = { viewModel.setShowPassword(!isShowPassword) }
                                    )
                                }
                                item {
                                    LoginInputPassword(
                                        "",
                                        hintContent = "请再次输入密码",
                                        password = confirmPwd,
                                        leftImage = R.mipmap.ic_login_pass,
                                        onPasswordChange = viewModel::setConfirmPassword,
                                        isShowPassord = isShowConfirmPwd,
                                        onShowPasswordClick = { viewModel.setShowConfirmPassword(!isShowConfirmPwd) })
                                }
                                item {
                                    // The picker gets the current question text for display and
                                    // the loaded list for choices; a pick is stored only through
                                    // setQuestion.
                                    LoginSeleQuestionView(
                                        question,
                                        mHintText = "请选择密保问题",
                                        mSelQuestion = questionList,
                                        leftImage = R.mipmap.ic_login_pass,
                                        onClick = { viewModel.setQuestion(it) }
                                    )
                                }
                                item {
                                    // The security answer reuses the password field, so it is
                                    // masked by default and has its own independent visibility
                                    // flag.
                                    LoginInputPassword(
                                        "",
                                        hintContent = "请输入密保问题答案",
                                        password = secondConfirmPwd,
                                        leftImage = R.mipmap.ic_login_pass,
                                        onPasswordChange = viewModel::setSecondConfirmPassword,
                                        isShowPassord = isShowSecondConfirmPwd,
                                        onShowPasswordClick = { viewModel.setShowSecondConfirmPassword(!isShowSecondConfirmPwd) })
                                }
                                item {
                                    SpacerHeight(height = 20.dp)
                                }
                            }

                            // this@LoginRegisterActivity is qualified because plain this inside
                            // the Compose lambdas refers to the layout scope rather than the
                            // activity.
                            CommonButton(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 34.dp),
                                text = "注册",
                                onClick = { viewModel.register(this@LoginRegisterActivity) })
                            SpacerHeight(height = 10.dp)
                            //返回登录
                            RegisterToLogin {
                                // finish() closes this screen instead of starting a login
                                // activity, so whichever activity opened it is shown again.
                                finish()
                            }
                            // The agreement row below reads check from the view model, writes it
                            // back through setCheck, and opens PrivacyActivity with key "7" or "6"
                            // depending on which link is tapped.
                            SpacerHeight(height = 18.dp)
                            //隐私协议
                            LoginAgreement(check, viewModel::setCheck,
                                { PrivacyActivity.launch(context, "7") },
                                { PrivacyActivity.launch(context, "6") })
                            // Bottom spacing after the agreement row, kept inside the imePadding
                            // column so it moves up with the keyboard as well.
                            SpacerHeight(height = 20.dp)
                        }
                    }
                }
            }
        }


    }
}
