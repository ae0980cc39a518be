/*
 * A Compose row for one GoodNumberResult. It is highlighted when its id equals the id of the view
 * model's noItem. Taps on the row go to clickCallback. The 购买 button appears only when isHome is
 * true and passes the result to buyCallback. Null fields show as empty text.
 */
package com.android.chat.ouge.ui.main.nicenumber

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.chat.ouge.bean.GoodNumberResult
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ext.formatZeroMoney

/** One nice number: number, level and price; the list row ([isHome]) also offers 购买. */
@Composable
fun GoodNumberItem(
    result: GoodNumberResult,
    viewModel: NiceNumberViewModel,
    isHome: Boolean,
    buyCallback: (GoodNumberResult) -> Unit,
    clickCallback: () -> Unit
) {
    // Each row observes noItem, so every row recomposes when the choice changes and the highlight
    // moves.
    val selected by viewModel.noItem.observeAsState()
    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .fillMaxWidth()
            .background(
                if (selected?.id == result.id) Color(0xFFF5EFFF) else Color(0xFFF7F7F7),
                RoundedCornerShape(10.dp)
            )
            .clickableNoRipper(onClick = clickCallback)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = result.no ?: "", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color(0xFF5027A9))
            Text(text = "等级 ${result.level ?: ""}", fontSize = 12.sp, color = Color(0xFF7C7C7C))
        }
        // A null price shows just the currency sign.
        Text(text = "￥" + (result.price?.formatZeroMoney() ?: ""), fontSize = 16.sp, color = Color(0xFFFF5A3C))
        if (isHome) {
            TextButton(onClick = { buyCallback(result) }) { Text(text = "购买") }
        }
    }
}
