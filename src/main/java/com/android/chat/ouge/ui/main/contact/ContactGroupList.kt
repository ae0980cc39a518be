/*
 * Fills a lazy list, which can take an instance directly as its content block, with the user's
 * groups or, when the list is empty, a single placeholder.
 */
package com.android.chat.ouge.ui.main.contact

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.android.chat.ouge.bean.MyGroupResultBean

class ContactGroupList(
    private val myGroupList: State<List<MyGroupResultBean?>>,
    private val fragment: ContactFragment
) : Function1<LazyListScope, Unit> {

    override fun invoke(scope: LazyListScope) {
        if (myGroupList.value.size == 0) {
            scope.item {
                ContactEmptyGroup()
            }
        } else {
            // Three entries yield three rows plus the footer, four items; the empty branch adds no
            // footer.
            scope.items(
                myGroupList.value.size,
                itemContent = ContactGroupItemContent(myGroupList, fragment).content
            )
            scope.item(
                content = ContactGroupFooter(myGroupList).content
            )
        }
    }
}
