/*
 * Renders one group row per index and sends taps on it to the fragment.
 */
package com.android.chat.ouge.ui.main.contact

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.android.chat.ouge.bean.MyGroupResultBean

internal class ContactGroupItemContent(
    private val myGroupList: State<List<MyGroupResultBean?>>,
    private val fragment: ContactFragment
) {


    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        // 获取当前索引的对象
        val group = myGroupList.value[index]
        // 可以通过这个索引来对应到组
        if (group != null) {
            // Missing image, name or introduction fall back to empty strings; a null entry draws
            // nothing, and the index must be below the list size.
            ExpandableListItem(
                avartar = group.img ?: "",
                title = group.name ?: "", introduce = group.introduce ?: ""
            ) {
                fragment.click(group)
            }
        }
    }
}
