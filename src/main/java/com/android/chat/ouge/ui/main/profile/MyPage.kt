/*
 * Builds the stateless Compose sections of the profile page: a title, the avatar/name/ID header
 * with scan and QR-code tiles, a wallet balance panel, a banner image, a list of service rows and
 * a fixed sample card. No function here keeps state. Every shown value and every tap goes through
 * parameters and callback lambdas, so work such as toggling the balance mask or copying the ID
 * happens in the caller. ProfileMyService builds each of its rows with ProfileMyServiceItem.
 * preViewHeadInfo shows how the sections stack in a Column with sample data.
 */
package com.android.chat.ouge.ui.main.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.chat.ouge.R
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.util.harmonyBlackFontFamily
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.SpacerWidth

/**
 * The Box fills the width, so TopStart alignment puts the title at the left edge, after 12dp start
 * padding and 50dp top padding.
 */
@Composable
fun ProfileTitle(personClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 50.dp), contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = "我的",
            style = TextStyle(
                color = Color(0xFF1A1A1A),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}

/**
 * Emits three sibling nodes with no wrapping layout: the avatar row, a 22dp spacer and the tile
 * row. They only stack vertically when the caller places this inside a Column, as preViewHeadInfo
 * does. Each lambda is invoked only from its own element, and lianghao only decides whether the
 * crown row exists.
 */
@Composable
fun ProfileHeadInfo(
    head: String,
    username: String,
    id: String,
    lianghao: Boolean,
    lianghaoClick: () -> Unit,
    onHeadClick: () -> Unit,
    onCopyClick: () -> Unit,
    scanClick: () -> Unit,
    qrcodeClick: () -> Unit
) {
    //头像区域
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Modifier order matters here. padding(2dp) comes before size(58dp), so the node is 62dp
        // across. The white background fills the whole clipped shape and the 58dp picture sits
        // inside it, leaving a 2dp white ring. A 50dp corner radius is more than half of 62dp, so
        // the shape becomes a full circle. Taps hit the whole 62dp circle.
        AsyncImage(
            model = head,
            contentDescription = "",
            modifier = Modifier
                .clip(RoundedCornerShape(50.dp))
                .background(Color.White)
                .clickableNoRipper(onClick = { onHeadClick() })
                .padding(2.dp)
                .size(58.dp),
            contentScale = ContentScale.Crop,
        )
        //用户名ID区域
        Column(
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The enclosing column takes all the width left after the avatar through weight(1f),
            // so a long username wraps inside it instead of running past the row's end.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = username,
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 17.sp,
                    )
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The id gets an "ID:" prefix, so id "123456" reads ID:123456. The copy icon
                // beside it only reports the tap through onCopyClick and copies nothing itself.
                Text(
                    text = "ID:" + id,
                    style = TextStyle(
                        color = Color(0xFF1F1F1F),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Light,
                        fontFamily = harmonyBlackFontFamily
                    ),
                )
                Image(
                    painter = painterResource(
                        id = R.mipmap.ic_mine_copy
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .width(12.dp)
                        .height(12.dp)
                        .clickableNoRipper(onClick = { onCopyClick() }),
                )
            }
            // When lianghao is false, the column holds only the name and ID rows. The header is
            // then shorter, and the avatar stays vertically centred against it.
            if (lianghao) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        painterResource(R.mipmap.icon_crown),
                        contentDescription = null,
                        modifier = Modifier
                            .width(36.dp)
                            .height(14.dp)
                            .clickableNoRipper(onClick = { lianghaoClick() }),
                    )
                    SpacerWidth(width = 2.dp)
                }
            }
        }
    }
    SpacerHeight(22.dp)
    // Each tile gets weight(1f), so the width left after the 14dp gap is split equally between
    // them. Their height comes from aspectRatio(2.368421f): a 160dp-wide tile is about 67.6dp
    // tall. FillBounds stretches each bitmap to exactly that box.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clickableNoRipper(onClick = { scanClick() }),
            contentAlignment = Alignment.TopStart,
        ) {
            Image(
                painterResource(R.mipmap.bg_mine_scan),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(2.368421f),
                contentScale = ContentScale.FillBounds,
            )
        }
        SpacerWidth(width = 14.dp)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clickableNoRipper(onClick = { qrcodeClick() }),
            contentAlignment = Alignment.TopStart,
        ) {
            Image(
                painterResource(R.mipmap.bg_mine_qrcode),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(2.368421f),
                contentScale = ContentScale.FillBounds,
            )
        }
    }
}

/**
 * Stacks the sections in one Column with fixed sample values and no-op lambdas. Because it passes
 * false for isShowMoney, the wallet shows ****.** instead of 999.99.
 */
@Composable
fun preViewHeadInfo() {
    Column {
        ProfileTitle({})
        ProfileHeadInfo("", "还有", "123456", true, {}, {}, {}, {}, {})
        SpacerHeight(26.dp)
        ProfileWallet(false,"999.99",{},{})
        ProfileMyService({}, {}, {}, {}, {})
    }
}

/**
 * Places five service rows inside one white card with 15dp rounded corners, with one callback per
 * row in parameter order. The column has no width modifier, but each row uses fillMaxWidth, so the
 * card stretches to the full width inside the 12dp padding.
 */
@Composable
fun ProfileMyService(
    wallet: () -> Unit,
    userManager: () -> Unit,
    server: () -> Unit,
    weboffical: () -> Unit,
    settings: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
        , horizontalArrangement = Arrangement.Start
        , verticalAlignment = Alignment.Top

    ) {
        Column(
            modifier = Modifier.background(Color.White, RoundedCornerShape(15.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SpacerHeight(21.dp)
            Text(
                text = "更多功能",
                modifier = Modifier.padding(start = 12.dp),
                color = Color(0xFF1A1A1A),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Rows are separated only by their own 12dp vertical padding; no dividers are drawn.
            ProfileMyServiceItem(Modifier, R.mipmap.icon_purse, "我的钱包") { wallet() }
            ProfileMyServiceItem(Modifier, R.mipmap.ic_mine_user_manager, "账号管理") { userManager() }
            ProfileMyServiceItem(Modifier, R.mipmap.ic_mine_server, "官方客服") { server() }
            ProfileMyServiceItem(Modifier, R.mipmap.ic_mine_official_website, "示例官网") { weboffical() }
            ProfileMyServiceItem(Modifier, R.mipmap.icon_set, "设置中心") { settings() }
            SpacerHeight(10.dp)
        }
    }
}

/**
 * The banner height follows aspectRatio(6.730769f), so a 336dp width gives about 49.9dp. Only the
 * image handles taps, so the 12dp padding on each side is not clickable.
 */
@Composable
fun GoodNumber(goodnumberClick: () -> Unit) {
    Box(
        modifier = Modifier.padding(horizontal = 12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painterResource(R.mipmap.img_mine_goodnimber),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(6.730769f)
                .clickableNoRipper(onClick = { goodnumberClick() }),
            contentScale = ContentScale.FillBounds,
        )
    }
}

/**
 * Layers three children in a Box. The background image normally sets the height: a 336dp width
 * gives about 87.6dp from aspectRatio(3.8351648f). The text column is centred over it, and the
 * top-up button is pinned to the centre-end. Later children draw over earlier ones, so the image
 * must stay first.
 */
@Composable
fun ProfileWallet(
    isShowMoney: Boolean = true,
    money:String,
    clickShowMoney:()->Unit,
    topupClick:()->Unit,
) {
    Box(
        modifier = Modifier.padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painterResource(R.mipmap.bg_mine_wallet),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(3.8351648f),
            contentScale = ContentScale.FillBounds,
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "总资产（元）",
                    color = Color(0xFF6D6D6D),
                    fontSize = 12.sp)
                SpacerWidth(width = 8.dp)
                // Shows icon_open_hover while the amount is visible and icon_close_hover while it
                // is masked. A tap only calls clickShowMoney, so the icon changes once the caller
                // recomposes with a new isShowMoney.
                Image(painterResource(if (isShowMoney) R.mipmap.icon_open_hover else R.mipmap.icon_close_hover),
                    contentDescription = "", modifier = Modifier.clickableNoRipper(onClick = { clickShowMoney() }))
            }
            SpacerHeight(height = 12.dp)
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                Text(text = "￥",
                    color = Color(0xFF5027A9),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold)
                // money is printed exactly as given, with no formatting. When masked, the fixed
                // ****.** replaces it, so the real value is never drawn.
                Text(text = if (isShowMoney) money else "****.**",
                    color = Color(0xFF5027A9),
                    fontSize = 18.sp,
                )
            }
        }
        // align(CenterEnd) overrides the parent's Center alignment for this child only. Padding
        // comes first and clickable last, so the 12dp end padding lies outside the button and only
        // the 85x32dp area responds to taps.
        Box(
            modifier = Modifier
                .padding(end = 12.dp)
                .width(85.dp)
                .height(32.dp)
                .align(Alignment.CenterEnd)
                .clickableNoRipper(onClick = { topupClick() })
            , contentAlignment = Alignment.Center
        ) {
            // The image fills the button's 85dp width with the default scaling and is centred
            // within the 32dp height.
            Image(
                painterResource(R.mipmap.ic_profil_wallet),
                contentDescription = "",
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * One tappable row. clickable comes before padding, so the 12dp above and below the content also
 * respond to taps. The caller's modifier is applied first, ahead of the row's own modifiers. The
 * title takes weight(1f), which pushes the arrow to the right edge whatever the title's length.
 */
@Composable
fun ProfileMyServiceItem(modifier: Modifier, icon: Int, title: String, click: () -> Unit) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickableNoRipper(onClick = { click() })
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        SpacerWidth(width = 18.dp)
        Image(
            painterResource(icon),
            contentDescription = "",
            modifier = Modifier
                .width(18.dp)
                .height(18.dp),
            contentScale = ContentScale.FillBounds,
        )
        SpacerWidth(width = 12.dp)
        Text(
            text = title, modifier = Modifier.weight(1f),
            style = TextStyle(color = Color(0xFF1A1A1A), fontSize = 12.sp, fontWeight = FontWeight.Medium)
        )
        Image(
            painterResource(R.mipmap.ic_arrow_right_black),
            contentDescription = "",
            modifier = Modifier
                .width(8.dp)
                .height(13.dp),
            contentScale = ContentScale.FillBounds
        )
        SpacerWidth(width = 12.dp)
    }
}

/**
 * A fixed card: its name, ID and avatar model are literals, not parameters, so it shows the same
 * content wherever it is placed. It stacks an avatar row above a full-width purple strip holding a
 * label.
 */
@Composable
fun Card() {
    Column(
        modifier = Modifier.background(Color(0xFFF5EFFF)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SpacerHeight(height = 13.dp)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            SpacerWidth(width = 10.dp)
            // clip comes after size, so the 38dp image is cropped to a circle.
            AsyncImage(
                model = "",
                contentDescription = "",
                modifier = Modifier
                    .size(38.dp)
                    .clip(RoundedCornerShape(50.dp)),
                contentScale = ContentScale.Crop,
            )
            SpacerWidth(width = 10.dp)
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "名字",
                    style = TextStyle(
                        color = Color(0xFF000001),
                        fontSize = 14.sp
                    )
                )
                Text(
                    text = "ID:123456",
                    style = TextStyle(
                        color = Color(0xFFA3A3A3),
                        fontSize = 12.sp
                    )
                )
            }
        }
        SpacerHeight(height = 8.dp)
        // padding comes after background, so the purple also fills the 4dp above and below the
        // label. The strip is therefore the label's height plus 8dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF7F47E5))
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                SpacerWidth(width = 10.dp)
                // The label starts 18dp from the left edge: the 10dp spacer plus the 8dp start
                // padding.
                Text(
                    text = "个人名片", modifier = Modifier.padding(start = 8.dp),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }
}
