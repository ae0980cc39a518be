/*
 * Searches friends, groups and recent chat history for one keyword and puts the hits into three
 * Compose snapshot lists that the screen reads directly. search clears all three lists and then
 * starts three independent lookups, so hits can arrive in any order. Each lookup filters its data
 * locally by substring match. The private keyword is shared state: every callback checks the query
 * it captured against the current keyword, so results from an older search are dropped.
 */
package com.android.chat.ouge.ui.chat.search

import androidx.compose.runtime.mutableStateListOf
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.MyFriendResultBean
import com.android.chat.ouge.bean.MyGroupResultBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.hjq.toast.Toaster
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import rxhttp.wrapper.param.RxHttp

/** Finds friends, groups and text messages that contain a keyword. */
class CustomSearchViewModel : BaseViewModel() {
    val friends = mutableStateListOf<MyFriendResultBean>()
    val groups = mutableStateListOf<MyGroupResultBean>()
    val messages = mutableStateListOf<Pair<V2TIMConversation, V2TIMMessage>>()
    /**
     * Holds the latest trimmed search text. Callbacks compare their captured query against it:
     * after search("ab") then search("abc"), late "ab" results fail the check and are discarded.
     */
    private var keyword = ""

    fun search(text: String) {
        keyword = text.trim()
        friends.clear()
        groups.clear()
        messages.clear()
        // A blank or whitespace-only input leaves all three lists empty and starts no requests.
        if (keyword.isEmpty()) return
        val query = keyword
        // A friend matches when any non-null one of username, remark or no contains the query. The
        // match is case-sensitive, so "Ann" does not match "ann".
        mDispose.add(RxHttp.get("/api/friend/list").toObservableResponseList<MyFriendResultBean>()
            .handleNetworkErrors({ list ->
                if (query == keyword) friends.addAll(list.filter { listOfNotNull(it.username, it.remark, it.no).any { s -> s.contains(query) } })
            }, { Toaster.show(it.message) }).subscribe())
        // Groups with a null name never match.
        mDispose.add(RxHttp.get("/api/group/my").toObservableResponseList<MyGroupResultBean>()
            .handleNetworkErrors({ list ->
                if (query == keyword) groups.addAll(list.filter { it.name?.contains(query) == true })
            }, { Toaster.show(it.message) }).subscribe())
        // Only the conversations returned by this single call are scanned: from sequence 0, at
        // most 100. Each conversation then gets its own history request.
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                result.conversationList.forEach { searchHistory(it, query) }
            }

            // A failed conversation fetch is ignored, so the message list stays empty with no
            // toast.
            override fun onError(code: Int, desc: String?) {}
        })
    }

    private fun searchHistory(conversation: V2TIMConversation, query: String) {
        val callback = object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(list: List<V2TIMMessage>) {
                // Messages without a text element, such as images, have a null textElem and are
                // skipped. Hits are stored with their conversation so the screen can tell where
                // each one came from.
                if (query == keyword) list.filter { it.textElem?.text?.contains(query) == true }.forEach { messages.add(conversation to it) }
            }

            override fun onError(code: Int, desc: String?) {}
        }
        val manager = V2TIMManager.getMessageManager()
        // A group conversation is read by groupID and any other conversation by userID. Passing
        // null as the last message starts from the newest message, up to 100 of them.
        if (conversation.type == V2TIMConversation.V2TIM_GROUP) manager.getGroupHistoryMessageList(conversation.groupID, 100, null, callback)
        else manager.getC2CHistoryMessageList(conversation.userID, 100, null, callback)
    }
}
