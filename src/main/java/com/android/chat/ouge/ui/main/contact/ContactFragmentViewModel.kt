/*
 * Holds the contact screen's tab index, two independent search texts and the full friend and group
 * lists from the server. friendList and groupList are MediatorLiveData views that refilter
 * whenever either the full list or its search text changes, so the UI observes filtered results.
 * The fetch methods replace the full lists; their error callbacks are empty, so a failed request
 * leaves the previous list in place.
 */
package com.android.chat.ouge.ui.main.contact

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.MyFriendResultBean
import com.android.chat.ouge.bean.MyGroupResultBean
import com.android.chat.ouge.ext.handleNetworkErrors
import rxhttp.wrapper.param.RxHttp

class ContactFragmentViewModel : BaseViewModel() {

    /** 0 friends, 1 groups. */
    private val _selectIndex = MutableLiveData(0)
    val selectIndex: LiveData<Int> get() = _selectIndex
    fun setSelectIndex(value: Int) {
        _selectIndex.value = value
    }

    private val _searchText = MutableLiveData("")
    val searchText: LiveData<String> get() = _searchText
    fun setSearchText(value: String) {
        _searchText.value = value
    }

    private val _groupSearchText = MutableLiveData("")
    val groupSearchText: LiveData<String> get() = _groupSearchText
    fun setGroupSearchText(value: String) {
        _groupSearchText.value = value
    }

    private val allFriends = MutableLiveData<List<MyFriendResultBean>>(emptyList())
    private val allGroups = MutableLiveData<List<MyGroupResultBean>>(emptyList())

    /** Friends whose remark, name or number contains the search text. */
    val friendList: LiveData<List<MyFriendResultBean>> = MediatorLiveData<List<MyFriendResultBean>>().apply {
        // Matching is a case-sensitive substring test on remark, username and number, and null
        // fields never match. Example: key 12 keeps a friend with number 3124 even when name and
        // remark lack it; an empty key keeps everyone.
        val update = {
            val key = _searchText.value ?: ""
            value = allFriends.value!!.filter {
                key.isEmpty() || listOf(it.remark, it.username, it.no).any { s -> s?.contains(key) == true }
            }
        }
        // Both sources feed the same update, so a new list keeps the current query applied and a
        // new query refilters the current list. As a MediatorLiveData it only follows its sources
        // while it has an active observer.
        addSource(allFriends) { update() }
        addSource(_searchText) { update() }
    }

    /** Groups whose name contains the group search text. */
    val groupList: LiveData<List<MyGroupResultBean>> = MediatorLiveData<List<MyGroupResultBean>>().apply {
        val update = {
            val key = _groupSearchText.value ?: ""
            value = allGroups.value!!.filter { key.isEmpty() || it.name?.contains(key) == true }
        }
        addSource(allGroups) { update() }
        addSource(_groupSearchText) { update() }
    }

    /**
     * Also called by GroupListActivity on its own instance of this ViewModel.
     */
    fun getMyGroupList() {
        RxHttp.get("/api/group/my")
            .toObservableResponseList<MyGroupResultBean>()
            .handleNetworkErrors({ allGroups.value = it }, { })
            .subscribe().let { mDispose.add(it) }
    }

    fun getFriendList() {
        RxHttp.get("/api/friend/list")
            .toObservableResponseList<MyFriendResultBean>()
            .handleNetworkErrors({ allFriends.value = it }, { })
            .subscribe().let { mDispose.add(it) }
    }
}
