/*
 * Provides the Compose building blocks shared by the login, registration and recovery screens:
 * input rows, the question picker, text links, the agreement row and three dialogs. All field rows
 * start from `fieldModifier` and the same colours, so their size and shape match. Callers own
 * every value and callback; the only internal state is the picker's open flag and the device
 * dialog's typed answer. The dialogs all use `Dialog` around `LoginDialogBody`, and their
 * two-button bars come from `ImDialogContentButtons`.
 */
package com.android.chat.ouge.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.android.chat.ouge.R
import com.android.chat.ouge.bean.QuestionResultBean
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.view.MyTextFiled
import com.android.chat.ouge.view.SpacerWidth

/**
 * Callers chain `background` after this, so the 8dp vertical padding stays outside the drawn
 * shape. The drawn row is 50dp tall and 44dp narrower than its parent, and the 25dp corner radius,
 * half of 50, gives round ends.
 */
private val fieldModifier = Modifier
    .fillMaxWidth()
    .padding(horizontal = 22.dp, vertical = 8.dp)
    .height(50.dp)
private val fieldBackground = Color(0xFFF3F3F7)
private val fieldText = TextStyle(color = Color(0xFF2F2F2F), fontSize = 15.sp)
private val hintStyle = TextStyle(color = Color(0xFFAAAAAA), fontSize = 15.sp)
private val linkColor = Color(0xFF5027A9)

@Composable
fun LoginTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 30.dp, vertical = 30.dp),
        style = TextStyle(color = Color(0xFF2F2F2F), fontSize = 26.sp, fontWeight = FontWeight.Bold)
    )
}

/**
 * Stateless: the text shows `account` and each keystroke goes to `changeInputContent`. The clear
 * icon only calls `onclick`, so emptying the field is up to the caller.
 */
@Composable
fun LoginInputAccount(
    account: String,
    hint: String,
    endIconId: String = "",
    showClear: Boolean = false,
    changeInputContent: (String) -> Unit,
    onclick: () -> Unit = {}
) {
    Row(
        modifier = fieldModifier.background(fieldBackground, RoundedCornerShape(25.dp)).padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        MyTextFiled(
            value = account,
            onChangeValue = changeInputContent,
            modifier = Modifier.weight(1f),
            textStyle = fieldText,
            placeholder = { Text(text = hint, style = hintStyle) }
        )
        // The clear icon appears only when the caller enables it and there is text to clear.
        if (showClear && account.isNotEmpty()) {
            Icon(Icons.Filled.Clear, contentDescription = "清除", tint = Color(0xFFAAAAAA),
                modifier = Modifier.size(20.dp).clickableNoRipper(onClick = onclick))
        }
    }
}

/** Masked field; [isShowPassord] shows the text in clear, the eye calls [onShowPasswordClick]. */
@Composable
fun LoginInputPassword(
    hintText: String,
    hintContent: String,
    password: String,
    leftImage: Int,
    onPasswordChange: (String) -> Unit,
    isShowPassord: Boolean,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    onShowPasswordClick: () -> Unit
) {
    Column {
        // An empty `hintText` leaves out the label line, as on the recovery screen, where every
        // caller passes "".
        if (hintText.isNotEmpty()) {
            Text(text = hintText, style = fieldText, modifier = Modifier.padding(start = 30.dp, top = 8.dp))
        }
        Row(
            modifier = fieldModifier.background(fieldBackground, RoundedCornerShape(25.dp)).padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(painter = painterResource(id = leftImage), contentDescription = "", modifier = Modifier.size(20.dp))
            SpacerWidth(10.dp)
            BasicTextField(
                value = password,
                onValueChange = onPasswordChange,
                modifier = Modifier.weight(1f),
                singleLine = true,
                textStyle = fieldText,
                keyboardOptions = keyboardOptions,
                visualTransformation = if (isShowPassord) VisualTransformation.None else PasswordVisualTransformation(),
                decorationBox = { inner ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        if (password.isEmpty()) Text(text = hintContent, style = hintStyle)
                        inner()
                    }
                }
            )
            Image(
                painter = painterResource(id = if (isShowPassord) R.mipmap.icon_open_hover else R.mipmap.icon_close_hover),
                contentDescription = if (isShowPassord) "隐藏" else "显示",
                modifier = Modifier.size(20.dp).clickableNoRipper(onClick = onShowPasswordClick)
            )
        }
    }
}

/** Shows [mText] (or [mHintText] when empty); a tap opens the questions of [mSelQuestion] unless read-only. */
@Composable
fun LoginSeleQuestionView(
    mText: String,
    mHintText: String,
    mSelQuestion: List<QuestionResultBean>,
    leftImage: Int,
    isReadOnly: Boolean = false,
    onClick: (QuestionResultBean) -> Unit
) {
    // Remembered per use site, so each picker opens and closes on its own.
    var expanded by remember { mutableStateOf(false) }
    Box {
        Row(
            modifier = fieldModifier.background(fieldBackground, RoundedCornerShape(25.dp))
                .clickableNoRipper { if (!isReadOnly && mSelQuestion.isNotEmpty()) expanded = true }
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(painter = painterResource(id = leftImage), contentDescription = "", modifier = Modifier.size(20.dp))
            SpacerWidth(10.dp)
            // The hint and its grey style are used together only while `mText` is empty.
            Text(text = mText.ifEmpty { mHintText }, style = if (mText.isEmpty()) hintStyle else fieldText, modifier = Modifier.weight(1f))
            if (!isReadOnly && mSelQuestion.isNotEmpty()) {
                Image(painter = painterResource(id = R.mipmap.icon_down_black), contentDescription = "", modifier = Modifier.size(16.dp))
            }
        }
        // Picking an item closes the menu before `onClick`, so the caller's update does not leave
        // the menu open.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            mSelQuestion.forEach { q ->
                DropdownMenuItem(text = { Text(q.question) }, onClick = {
                    expanded = false
                    onClick(q)
                })
            }
        }
    }
}

@Composable
private fun LoginLink(text: String, align: TextAlign, onClick: () -> Unit) {
    Text(
        text = text,
        textAlign = align,
        style = TextStyle(color = linkColor, fontSize = 14.sp),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 30.dp).clickableNoRipper(onClick = onClick)
    )
}

@Composable
fun LoginForgetPassword(onClick: () -> Unit) = LoginLink("忘记密码？", TextAlign.End, onClick)

@Composable
fun LoginRegister(onClick: () -> Unit) = LoginLink("没有账号？立即注册", TextAlign.Center, onClick)

@Composable
fun RegisterToLogin(onClick: () -> Unit) = LoginLink("已有账号？返回登录", TextAlign.Center, onClick)

/** Tick box plus the two document links (用户协议 → [onAgreement], 隐私政策 → [onPolicy]). */
@Composable
fun LoginAgreement(check: Boolean, onChangeCheckStatus: (Boolean) -> Unit, onAgreement: () -> Unit, onPolicy: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 30.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Holds no state: each tap asks the caller to set the opposite of the `check` it received.
        Image(
            painter = painterResource(if (check) R.mipmap.bth_check_selected else R.mipmap.bth_check_normal),
            contentDescription = "check box",
            modifier = Modifier.size(14.dp).clickableNoRipper { onChangeCheckStatus(!check) }
        )
        SpacerWidth(4.dp)
        AgreementLinks("我已阅读并同意", onAgreement, onPolicy)
    }
}

@Composable
private fun AgreementLinks(prefix: String, onAgreement: () -> Unit, onPolicy: () -> Unit) {
    Row {
        Text(text = prefix, style = TextStyle(color = Color(0xFF999999), fontSize = 12.sp))
        Text(text = "《用户协议》", style = TextStyle(color = linkColor, fontSize = 12.sp), modifier = Modifier.clickableNoRipper(onClick = onAgreement))
        Text(text = "和", style = TextStyle(color = Color(0xFF999999), fontSize = 12.sp))
        Text(text = "《隐私政策》", style = TextStyle(color = linkColor, fontSize = 12.sp), modifier = Modifier.clickableNoRipper(onClick = onPolicy))
    }
}

@Composable
private fun LoginDialogBody(title: String, content: @Composable () -> Unit, buttons: @Composable () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(8.dp))) {
        Text(
            text = title,
            textAlign = TextAlign.Center,
            style = TextStyle(color = Color(0xFF2F2F2F), fontSize = 17.sp, fontWeight = FontWeight.Bold),
            modifier = Modifier.fillMaxWidth().padding(top = 20.dp)
        )
        Box(modifier = Modifier.padding(20.dp)) { content() }
        buttons()
    }
}

@Composable
fun PrivacyAgreementDialog(
    onCheckDismiss: () -> Unit,
    onCheckConfirm: () -> Unit,
    onCheckQuit: () -> Unit,
    onPrivacyPolicy: () -> Unit,
    onAgreement: () -> Unit
) {
    // The right button agrees and the left one quits; back and outside taps go to the separate
    // `onCheckDismiss`.
    Dialog(onDismissRequest = onCheckDismiss) {
        LoginDialogBody("用户协议与隐私政策", {
            Column {
                Text(text = "欢迎使用本应用！在使用前请您仔细阅读用户协议和隐私政策，我们将按照其中的约定保护您的个人信息。",
                    style = TextStyle(color = Color(0xFF666666), fontSize = 14.sp))
                AgreementLinks("请阅读", onAgreement, onPrivacyPolicy)
            }
        }) {
            ImDialogContentButtons(onCheckQuit, onCheckConfirm, "不同意并退出", "同意")
        }
    }
}

@Composable
fun LoginCheckDialog(onAgreement: () -> Unit, onCheckPolicy: () -> Unit, onCheckConfirm: () -> Unit, onCheckDismiss: () -> Unit) {
    Dialog(onDismissRequest = onCheckDismiss) {
        // Here the left button calls the same `onCheckDismiss` as an outside tap, so cancelling
        // and dismissing act the same.
        LoginDialogBody("温馨提示", { AgreementLinks("请阅读并同意", onAgreement, onCheckPolicy) }) {
            ImDialogContentButtons(onCheckDismiss, onCheckConfirm, "取消", "同意")
        }
    }
}

/** New-device check: shows the account's security question; the answer goes to [onConfirm]. */
@Composable
fun LoginCheckDeviceDialog(question: String, onCheckDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    // Remembered outside `Dialog`, so the text lasts while this composable stays in the tree and
    // starts empty each time it is added again. An empty answer passes through and is rejected by
    // `verify`.
    var answer by remember { mutableStateOf("") }
    Dialog(onDismissRequest = onCheckDismiss) {
        LoginDialogBody("新设备登录验证", {
            Column {
                Text(text = question, style = fieldText)
                MyTextFiled(
                    value = answer,
                    onChangeValue = { answer = it },
                    modifier = Modifier.fillMaxWidth().padding(top = 12.dp).background(fieldBackground, RoundedCornerShape(6.dp)),
                    textStyle = fieldText,
                    placeholder = { Text(text = "请输入密保答案", style = hintStyle) },
                    contentPadding = PaddingValues(10.dp)
                )
            }
        }) {
            // The lambda reads `answer` when tapped, so the latest typed text is sent.
            ImDialogContentButtons(onCheckDismiss, { onConfirm(answer) }, "取消", "确认")
        }
    }
}

/** Two-button bar: left [onLeft], right [onRight]. */
@Composable
private fun ImDialogContentButtons(onLeft: () -> Unit, onRight: () -> Unit, leftText: String, rightText: String) {
    Row(modifier = Modifier.fillMaxWidth().height(50.dp)) {
        // Each label is paired with its action, and `weight(1f)` splits the bar into equal halves.
        listOf(leftText to onLeft, rightText to onRight).forEach { (text, action) ->
            Box(modifier = Modifier.weight(1f).height(50.dp).clickableNoRipper(onClick = action), contentAlignment = Alignment.Center) {
                // The colour is chosen by reference identity: the half whose action is the same
                // object as `onRight` gets the link colour. If a caller passes one lambda for both
                // sides, both halves are coloured that way.
                Text(text = text, style = TextStyle(color = if (action === onRight) linkColor else Color(0xFF666666), fontSize = 16.sp))
            }
        }
    }
}
