/*
 * Builds the footer row shown under the contact group list: a thin light-grey divider over a
 * centred caption giving the number of groups. The caption reads the shared list state inside the
 * composable, so it recomposes when that state changes.
 */
package com.android.chat.ouge.ui.main.contact

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.chat.ouge.bean.MyGroupResultBean

class ContactGroupFooter(
    private val myGroupList: State<List<MyGroupResultBean?>>
) {


    /**
     * Item content for LazyListScope.item; the 24dp horizontal and 14dp vertical padding set the
     * gap around both children.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally

        ) {
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp),
                color = Color(0xFFF1F1F1)
            )

            // Counts every entry, null ones included, so a list of three with one null still shows
            // 3 followed by the suffix.
            Text(
                text = myGroupList.value.size.toString() + "个群聊",
                modifier = Modifier.padding(top = 8.dp),
                color = Color(0xFF7C7C7C),
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }

    }
}
