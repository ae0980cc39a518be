/*
 * Draws parts of a wallet screen in Compose: a header with a title bar, a balance card whose
 * amount can be masked, two action buttons, and a reusable tappable row for wallet entries. None
 * of these functions keep state of their own. The caller owns the `see` flag and each action, and
 * gets every tap back through a callback. A balance toggle only changes the screen when the caller
 * flips its own flag in `clickSee` and recomposes with the new value.
 */
package com.android.chat.ouge.ui.wallet

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.chat.ouge.R
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.view.DefaultCardView
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.SpacerWidth
import com.android.chat.ouge.view.TitleBar

/**
 * Builds the header and balance card from plain parameters. `see` drives both the eye icon and
 * whether `money` is shown. `onWithdraw`, `onTopUp`, `clickSee` and `finish` are each run from
 * exactly one tappable element below.
 */
@Composable
fun WalletPageTitle(
    see: Boolean = false,
    context: Context?,
    money: String,
    isRealName: Boolean,
    onTopUp: () -> Unit,
    onWithdraw: () -> Unit,
    onCustomer: () -> Unit,
    clickSee: () -> Unit,
    finish: () -> Unit
) {
    // `statusBarsPadding` pushes the whole column below the system status bar, so the title bar is
    // not drawn under it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp),
        ) {
            // The back action forwards straight to the caller's `finish`. The page does not close
            // anything itself.
            TitleBar(
                text = "钱包",
                textColor = Color.Black,
                backColor = Color.Black,
                finish = { finish() }
            ) {}
        }
        SpacerHeight(height = 16.dp)
        Box(
            modifier = Modifier.padding(horizontal = 12.dp),
        ) {
            // The translucent rounded background wraps only the card contents, so the title bar
            // above stays outside the card.
            Column(
                modifier = Modifier
                    .background(
                        color = Color(0x80FFFFFF),
                        shape = RoundedCornerShape(12.dp)
                    )
            ) {
                Row(
                    modifier = Modifier.padding(start = 18.dp, top = 25.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "总资产(元)",
                        style = TextStyle(
                            color = Color(0xFF424242),
                            fontSize = 14.sp
                        )
                    )
                    SpacerWidth(width = 5.dp)
                    // The icon swaps between the open and closed image according to `see`, and
                    // both are tinted the same grey. Tapping it runs `clickSee`, which is the only
                    // way the masked state can change from this screen.
                    Image(
                        painter = painterResource(id = if (see) R.mipmap.icon_open_hover else R.mipmap.icon_close_hover),
                        contentDescription = "",
                        colorFilter = ColorFilter.tint(Color(0xFF969696)),
                        modifier = Modifier.clickableNoRipper(
                            onClick = { clickSee() }
                        )
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 18.dp, end = 32.dp, top = 5.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // When `see` is false, the fixed mask `****.**` is shown whatever `money`
                    // holds, so the length of the real amount is not revealed. For example, `money
                    // = "1234.56"` appears only when `see` is true.
                    Text(
                        text = if (see) money else "****.**",
                        style = TextStyle(
                            color = Color(0xFF1B1B1B),
                            fontSize = 42.sp
                        ),
                        fontWeight = FontWeight.Bold
                    )
                }
                SpacerHeight(height = 32.dp)
                // Both buttons use `weight(1f)`, so they share equally the row width left after
                // the 50dp spacer. For example, with 300dp inside the padding, each button gets
                // (300 - 50) / 2 = 125dp.
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = 26.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The outlined button runs `onWithdraw`. Its border and text share one colour
                    // to set it apart from the filled top-up button.
                    Box(
                        modifier = Modifier
                            .border(
                                width = 1.dp,
                                color = Color(0xFF5027A9),
                                shape = RoundedCornerShape(8.dp)
                            )
                            .height(height = 36.dp)
                            .fillMaxWidth()
                            .weight(1f)
                            .clickableNoRipper(
                                onClick = { onWithdraw() }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "提现",
                            style = TextStyle(
                                color = Color(0xFF5027A9),
                                fontSize = 14.sp
                            )
                        )
                    }
                    SpacerWidth(width = 50.dp)
                    // The filled button runs `onTopUp`. It uses the same colour as the background
                    // that the withdraw button uses for its outline, with white text on top.
                    Box(
                        modifier = Modifier
                            .background(
                                color = Color(0xFF5027A9),
                                shape = RoundedCornerShape(8.dp)
                            )
                            .height(height = 36.dp)
                            .fillMaxWidth()
                            .weight(1f)
                            .clickableNoRipper(
                                onClick = { onTopUp() }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "充值",
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 14.sp
                            )
                        )
                    }
                }
                SpacerHeight(height = 20.dp)
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun WalletPageTitlePreview() {
    // The preview passes its five no-op lambdas by position, in the order `onTopUp`, `onWithdraw`,
    // `onCustomer`, `clickSee`, `finish`. Reordering the parameters would silently rebind them.
    WalletPageTitle(see = true, context = null, money = "0.00", isRealName = false, {}, {}, {}, {}, {})
}

/**
 * Renders one card-wrapped row: an icon, a title, a status value in a colour the caller picks, and
 * a trailing arrow. The whole row runs `onClick`.
 */
@Composable
fun WalletPageItem(
    @DrawableRes icon: Int,
    title: String,
    value: String,
    valueColor: Color,
    onClick: () -> Unit
) {
    DefaultCardView {
        // The click modifier comes before the padding, so the touch area covers the padded region
        // and not just the content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickableNoRipper(onClick = { onClick() })
                .padding(horizontal = 12.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = "",
                modifier = Modifier.size(18.dp)
            )
            SpacerWidth(width = 10.dp)
            Text(
                text = title,
                style = TextStyle(
                    color = Color(0xFF212121),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            )
            // This weighted spacer takes all the spare width, which pushes the value text and the
            // arrow to the end of the row whatever the title's length.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = value,
                style = TextStyle(
                    color = valueColor,
                    fontSize = 12.sp
                )
            )
            SpacerWidth(width = 7.dp)
            // The arrow image is fixed and does not depend on the parameters. It is tinted light
            // grey and sized at 9dp.
            Image(
                painter = painterResource(id = R.mipmap.icon_next_grey),
                contentDescription = "",
                modifier = Modifier.size(9.dp),
                colorFilter = ColorFilter.tint(Color(0xFFCFD2D7))
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun WalletPageItemPreview() {
    // The preview passes the click handler as a trailing lambda with an empty body, so tapping
    // does nothing.
    WalletPageItem(
        icon = R.drawable.icon_wallet_bank_card,
        title = "银行卡",
        value = "去绑卡",
        valueColor = Color(0xFFFF995F)
    ) {

    }
}
