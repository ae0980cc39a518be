/*
 * A password-reset screen where the user answers a stored security question and enters a new
 * password twice. onCreate asks the activity-scoped ResetPasswordViewModel for the question, then
 * builds a Compose UI that observes the view model's LiveData fields and sends each edit back
 * through its setters. The confirm button calls updatePassword, and the outcome comes back through
 * updateSuccess. On success a LaunchedEffect shows a toast, stores false under the "login" key,
 * finishes every activity in the application's stack and opens LoginByPasswordActivity.
 */
package com.android.chat.ouge.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.android.chat.ouge.R
import com.android.chat.ouge.app.MyApplication
import com.android.chat.ouge.ext.putMmkvValue
import com.android.chat.ouge.net.response.ResultState
import com.android.chat.ouge.ui.login.LoginByPasswordActivity
import com.android.chat.ouge.ui.login.LoginInputPassword
import com.android.chat.ouge.ui.login.LoginSeleQuestionView
import com.android.chat.ouge.util.harmonyBlackFontFamily
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.TitleBar
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

/**
 * Keeps no screen state of its own; all input text, visibility toggles, the question and the
 * update result live in the view model and are read back as Compose state.
 */
class ResetPasswordActivity : AppCompatActivity() {

    companion object {
        /**
         * Builds a plain intent with no extras, so the screen gets nothing from its caller and
         * loads what it needs through the view model.
         */
        fun launch(context: Context) {
            val intent = Intent(context, ResetPasswordActivity::class.java)
            context.startActivity(intent)
        }
    }
    /**
     * The viewModels() delegate creates the view model lazily and keeps it across configuration
     * changes, so typed text survives a rotation.
     */
    private val viewModel: ResetPasswordViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 让我们的内容延伸到系统Bar，并设置沉浸式状态栏
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Called before setContent on every onCreate, including recreation after rotation, so the
        // question request runs again even though the view model is kept.
        viewModel.getUserQuestion()
        setContent {
            // The initial values passed to observeAsState are shown until the LiveData first
            // emits, and each later emission recomposes the readers.
            val password by viewModel.password.observeAsState("")
            val showPassword by viewModel.isShowPassword.observeAsState(false)
            val confirmPassword by viewModel.confirmPassword.observeAsState("")
            val showConfirmPassword by viewModel.isShowConfirmPassword.observeAsState(false)

            val secondPassword by viewModel.secondPassword.observeAsState("")
            val showSecondPassword by viewModel.isShowSecondPassword.observeAsState(false)

            val question by viewModel.question.observeAsState("")

            // This one has no initial value, so it is null until updatePassword produces a result,
            // and null never matches the Success check below.
            val updateSuccess by viewModel.updateSuccess.observeAsState()
            // Keyed on the result, so this runs once when the result arrives, not on every
            // recomposition.
            LaunchedEffect(updateSuccess) {
                // Only a Success result triggers the follow-up; any other ResultState leaves the
                // user on this screen.
                if (updateSuccess is ResultState.Success<*>) {
                    Toaster.show("重置密码成功")
                    "login".putMmkvValue(false)
                    // finish() only schedules each activity for destruction, so this activity can
                    // still be used as the context for the launch that follows.
                    for (activity in MyApplication.instance.getActivityStack()) {
                        activity.finish()
                    }
                    LoginByPasswordActivity.launch(this@ResetPasswordActivity)
                }
            }


            MaterialTheme() {
                // Transparent with dark icons because the content is drawn under the status bar
                // and the background is white.
                val systemUiController: SystemUiController = rememberSystemUiController()
                systemUiController.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = true
                )

                // Decor insets are off, so navigationBarsPadding is what keeps the content clear
                // of the navigation bar.
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                        .background(Color.White),
                    color = Color.White
                ) {
                    // statusBarsPadding pushes the content below the transparent status bar; the
                    // Box stacks the image and the form in the same area.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .statusBarsPadding()
                            .background(Color.White), contentAlignment = Alignment.TopStart
                    ) {
                        // Declared before the Column, so it is drawn underneath the form and shows
                        // only where the form leaves the bottom edge clear.
                        Image(
                            painter = painterResource(id = R.mipmap.login_img_city_bottom),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color.White)
                                .align(Alignment.BottomEnd)
                        )
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The title text is left empty, and the back action simply closes this
                            // screen without saving anything.
                            TitleBar(text = "", finish = { finish() })
                            Text(
                                modifier = Modifier.padding(start = 44.dp),
                                text = "重置密码", style = TextStyle(
                                    color = Color(0xFF2F2F2F),
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = harmonyBlackFontFamily
                                )
                            )
                            SpacerHeight(40.dp)

                            // weight(1f) gives the list all height not taken by the fixed items,
                            // which keeps the confirm button pinned below it.
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                                    .imePadding(), // 关键！自动处理键盘高度
                                contentPadding = PaddingValues(
                                    horizontal = 12.dp,
                                    vertical = 18.dp
                                ),
                                verticalArrangement = Arrangement.spacedBy(16.dp)
                            ) {
                                item {
                                    // The question from the view model is passed as the hint, with
                                    // empty text, an empty choice list and an empty click handler,
                                    // so this row only displays the question.
                                    LoginSeleQuestionView(
                                        mText = "",
                                        mHintText = question,
                                        mSelQuestion = ArrayList(),
                                        leftImage = R.mipmap.ic_login_pass,
                                        isReadOnly = false,
                                    ) {

                                    }
                                }
                                item {
                                    // Answer field: each keystroke goes to setSecondPassword, and
                                    // the eye icon flips the visibility using the value read in
                                    // this composition.
                                    LoginInputPassword(
                                        hintText = "",
                                        hintContent = "请输入密保答案",
                                        password = secondPassword,
                                        leftImage = R.mipmap.ic_login_pass,
                                        onPasswordChange = viewModel::setSecondPassword,
                                        isShowPassord = showSecondPassword,
                                        onShowPasswordClick = {
                                            viewModel.setShowSecondPassword(!showSecondPassword)
                                        },
                                    )
                                }
                                item {
                                    // New-password field, wired the same way but to the password
                                    // and showPassword state.
                                    LoginInputPassword(
                                        hintText = "",
                                        hintContent = "请输入新密码",
                                        password = password,
                                        leftImage = R.mipmap.ic_login_pass,
                                        onPasswordChange = viewModel::setPassword,
                                        isShowPassord = showPassword,
                                        onShowPasswordClick = {
                                            viewModel.setShowPassword(!showPassword)
                                        },
                                    )
                                }
                                item {
                                    // Repeat of the new password, stored separately in
                                    // confirmPassword so the two entries can be compared.
                                    LoginInputPassword(
                                        hintText = "",
                                        hintContent = "请再次输入密码",
                                        password = confirmPassword,
                                        leftImage = R.mipmap.ic_login_pass,
                                        onPasswordChange = viewModel::setConfirmPassword,
                                        isShowPassord = showConfirmPassword,
                                        onShowPasswordClick = {
                                            viewModel.setShowConfirmPassword(!showConfirmPassword)
                                        },
                                    )
                                }

                            }

                            // Kept outside the LazyColumn so it does not scroll away; the click
                            // only starts updatePassword, and the screen reacts later when
                            // updateSuccess changes.
                            CommonButton(Modifier.fillMaxWidth().padding(horizontal = 22.dp),"确认")
                            {
                                viewModel.updatePassword()
                            }
                            // Fixed bottom space that keeps the button away from the lower edge.
                            SpacerHeight(40.dp)
                        }

                    }
                }
            }
        }
    }
}
