/*
 * Keeps one group's full black list and derives the filtered, letter-grouped view the screen
 * shows. list holds the server copy, and setSearchText is the only place _showNumberList is
 * rebuilt. getBlackList reapplies the current search text after every load, so a refresh or a
 * removal keeps the user's filter.
 */
package com.android.chat.ouge.ui.chat.groupblacklist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.GroupBlackListResultBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class GroupBlackListViewModel : BaseViewModel() {
    /**
     * Set by the activity before the first getBlackList. Every request sends it.
     */
    var groupId = ""
    private var list: List<GroupBlackListResultBean> = emptyList()
    private val _searchText = MutableLiveData("")
    val searchText: LiveData<String> get() = _searchText

    /** The black list filtered by the search text, grouped by the first letter of the name. */
    private val _showNumberList = MutableLiveData<Map<String, List<GroupBlackListResultBean>>>(emptyMap())
    val showNumberList: LiveData<Map<String, List<GroupBlackListResultBean>>> get() = _showNumberList

    fun setSearchText(text: String) {
        _searchText.value = text
        // Matching ignores case, and empty text keeps everyone, even null names. Example: the
        // names "amy", "Bob" and null with text "" give #, A and B sections. With text "b", only B
        // with Bob is left.
        _showNumberList.value = list.filter { text.isEmpty() || it.username?.contains(text, true) == true }
            .groupBy { it.username?.firstOrNull()?.uppercase() ?: "#" }.toSortedMap()
    }

    fun getBlackList() {
        mDispose.add(RxHttp.get("/api/group/black/list").add("groupId", groupId)
            .toObservableResponseList<GroupBlackListResultBean>()
            .handleNetworkErrors({
                list = it
                setSearchText(_searchText.value ?: "")
            }, { Toaster.show(it.message) }).subscribe())
    }

    fun removeBlack(userId: String) {
        mDispose.add(RxHttp.postForm("/api/group/black/del").add("groupId", groupId).add("userId", userId)
            .toObservableResponse<String>()
            .handleNetworkErrors({ getBlackList() }, { Toaster.show(it.message) }).subscribe())
    }
}
