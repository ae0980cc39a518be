/*
 * Builds the form for sending a group red packet to one chosen member. It reads the amount,
 * remark, avatar and name from the view model's LiveData and shows them in these inputs: a label
 * row, a recipient row, an amount field, the balance and a remark field. Edits go back only
 * through the view model's setters, and the observed state then recomposes the screen. Picking a
 * recipient happens in a separate activity started with the group id.
 */
package com.android.chat.ouge.ui.chat.sendpacket

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.android.chat.ouge.R
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ui.chat.groupnumberlist.GroupNumberListActivity
import com.android.chat.ouge.view.SpacerHeight

@Composable
fun SendGroupAppointScreen(
    balance: String,
    groupId: String,
    viewModel: SendGroupRedPacketViewModel
) {
    val context: Context = LocalContext.current
    // observeAsState("") yields an empty string until the LiveData emits, so every field starts
    // blank rather than null.
    val money by viewModel.money.observeAsState("")
    val remark by viewModel.remark.observeAsState("")
    // The recipient row shows these two values as they are; both stay empty until the view model
    // posts them.
    val head by viewModel.head.observeAsState("")
    val username by viewModel.username.observeAsState("")
    Box(
        modifier = Modifier.background(
            Color.White, RoundedCornerShape(12.dp)
        ), contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SpacerHeight(12.dp)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "专属红包",
                    modifier = Modifier
                        .clickableNoRipper {
                            // Tapping the label only writes type = 2 to the view model, and this
                            // screen never reads type, so any effect comes from code that reads
                            // it.
                            viewModel.type = 2
                        }
                        .padding(end = 5.dp),
                    style = TextStyle(
                        color = Color(0xFFBD9C68), fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
                // The arrow has no click handler, so only the text area reacts to taps.
                Image(
                    painter = painterResource(id = R.mipmap.icon_down_black),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(Color(0xFFBD9C68))
                )
            }
            SpacerHeight(8.dp)
            // Each tap opens the member list for this groupId, using the Context taken from
            // LocalContext.
            SendGroupRedPacketReceivePerson(head, username) {
                GroupNumberListActivity.launch(context, groupId)
            }
            SpacerHeight(16.dp)
            SendGroupRedPacketInputMoney(
                "金额", 1, money
            ) {
                // Each edit goes to the view model, and the field shows the value observed back,
                // so the view model is the only source of the amount.
                viewModel.setMoney(it)
            }
            SpacerHeight(8.dp)
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // balance is shown exactly as the caller passed it, with no formatting here.
                Text(
                    text = "可用余额：$balance",
                    style = TextStyle(
                        color = Color(0xFF2F2F2F), fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
            SpacerHeight(8.dp)
            SendPrivateRedPacketInputRemark(
                remark
            ) {
                viewModel.setRemark(it)
            }
            SpacerHeight(40.dp)
        }
    }
}

@Composable
private fun SendGroupAppointScreenPreview() {
    // The preview uses a new view model, so all observed values fall back to "".
    SendGroupAppointScreen("0.00", "", SendGroupRedPacketViewModel())
}
