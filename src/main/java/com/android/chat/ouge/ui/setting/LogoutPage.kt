/*
 * Builds the parts of an account-removal settings screen in Compose: a title-over-value text block
 * and an agreement row. The row pairs a checkbox icon with text in which only the bracketed
 * agreement title responds to taps. The checked state is not held here. The caller passes `check`
 * in and receives the requested new value through `clickCheck`, so the icon changes only after the
 * caller updates its own state.
 */
package com.android.chat.ouge.ui.setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.chat.ouge.R
import com.android.chat.ouge.ext.clickableNoRipper

/**
 * Stacks the title above the value at the left edge, giving the title darker, larger and
 * medium-weight text.
 */
@Composable
fun LogoutPageContent(title : String, value : String){
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
        Text(text = title, style = TextStyle(color = Color(0xFF232228), fontSize = 16.sp, fontWeight = FontWeight.Medium))
        Text(text = value, style = TextStyle(color = Color(0xFF666666), fontSize = 15.sp))
    }
}

@Composable
fun LogoutAgreement(check : Boolean, clickCheck : (check : Boolean) -> Unit, onLogoutAgreementClick : () -> Unit){
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ){
        // The icon is chosen from `check` alone, so it redraws only when the caller passes a new
        // value.
        Image(painter = painterResource( if (check) R.mipmap.bth_check_selected else R.mipmap.bth_check_normal), contentDescription = "check box",
            modifier = Modifier
                .clickableNoRipper {
                    // Reports the opposite of the current value, so with `check = true` a tap
                    // calls `clickCheck(false)`.
                    clickCheck(!check)
                }
                .size(14.dp))
        Spacer(
            Modifier.width(4.dp)
        )
        LogoutAgreementText(onLogoutAgreementClick)
    }

}
@Composable
private fun LogoutAgreementText(onLogoutAgreementClick : () -> Unit) {
    // The app name comes from string resources and is placed inside the brackets of the agreement
    // title.
    val appName = LocalContext.current.getString(R.string.app_name)
    val logoutAgreement = "《${appName}账号注销协议》"
    val annotatedText = buildAnnotatedString {
        withStyle(style = SpanStyle(color = Color(0xFFAAAAAA), fontSize = 12.sp)) {
            append("知悉以上提示，阅读并同意")
        }
        // The annotation covers only the text appended before `pop()`, so the grey lead-in text is
        // never a link.
        pushStringAnnotation(
            tag = "URL",
            annotation = "logout_agreement"
        )
        withStyle(style = SpanStyle(color = Color(0xFF666666), fontSize = 14.sp)) {
            append(logoutAgreement)
        }
        pop()
    }
    // A start and end both equal to the tapped offset return only annotations covering that
    // character, so a tap on the lead-in finds none and does nothing.
    ClickableText(
        text = annotatedText,
        onClick = { offset ->
            // 检查点击位置是否在注解上
            annotatedText.getStringAnnotations(tag = "URL", start = offset, end = offset)
                .firstOrNull()?.let { result ->
                    when (result.item) {
                        "logout_agreement" -> onLogoutAgreementClick()
                    }
                }
        }
    )
}
@Preview(showBackground = true)
@Composable
private fun LogoutAgreementPreview(){
    // Previews the row in its checked state, with callbacks that do nothing.
    LogoutAgreement(check = true, clickCheck = {}, onLogoutAgreementClick = {})
}
