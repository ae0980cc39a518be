/*
 * Shows the account details produced by registration, plus a fixed reminder text block.
 * LoginRegisterSuccessContent builds a centred column with 28dp gaps and delegates each credential
 * line to LoginRegisterSuccessContentItem. LoginRegisterSuccessTips is separate: a left-aligned,
 * 30dp-padded column holding one static two-line text. No state is kept here; every value shown
 * comes from the caller's parameters.
 */
package com.android.chat.ouge.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.android.chat.ouge.util.harmonyBlackFontFamily

@Composable
fun LoginRegisterSuccessContent(account: String, password: String, secondPassword: String) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The call order fixes the on-screen order: account first, then password, then the
        // security answer.
        LoginRegisterSuccessContentItem("账号", account)
        LoginRegisterSuccessContentItem("密码", password)
        LoginRegisterSuccessContentItem("密保答案", secondPassword)
    }
}

@Composable
fun LoginRegisterSuccessContentItem(key: String, value: String) {
    // Label and value are joined with a full-width colon, so key "账号" and value "abc" render as
    // "账号：abc". An empty value leaves only the label and colon.
    Text(
        text = "$key：$value",
        style = TextStyle(
            color = Color(0xFF627A96),
            fontSize = 20.sp,
            fontFamily = harmonyBlackFontFamily,
        )
    )
}

@Composable
fun LoginRegisterSuccessTips() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The embedded \n splits the two numbered tips onto separate lines inside a single Text.
        Text(
            text = "1.请牢记你的账号信息\n2.密保答案作为找回密码、新设备登录验证、注销、修改支付密码使用",
            style = TextStyle(
                color = Color(0xFF2F2F2F),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}

@Preview
@Composable
private fun LoginRegisterSuccessTipsPreview() {
    LoginRegisterSuccessTips()
}
