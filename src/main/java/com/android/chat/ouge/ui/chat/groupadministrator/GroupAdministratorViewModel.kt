/*
 * Holds one group's administrator list and the two server calls that act on it. Each call's
 * subscription is added to mDispose. A successful fetch replaces _list whole. A successful delete
 * triggers a fresh fetch instead of editing the list locally, so the screen shows what the server
 * holds.
 */
package com.android.chat.ouge.ui.chat.groupadministrator

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.GroupNumberResult
import com.android.chat.ouge.ext.handleNetworkErrors
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class GroupAdministratorViewModel : BaseViewModel() {
    private val _list = MutableLiveData<List<GroupNumberResult>>(emptyList())
    val list: LiveData<List<GroupNumberResult>> get() = _list

    fun getAdministratorList(groupId: String) {
        mDispose.add(RxHttp.get("/api/group/admin/list").add("groupId", groupId)
            .toObservableResponseList<GroupNumberResult>()
            .handleNetworkErrors({ _list.value = it }, { Toaster.show(it.message) }).subscribe())
    }

    fun deleteAdministrator(groupId: String, userId: String) {
        mDispose.add(RxHttp.postForm("/api/group/admin/del").add("groupId", groupId).add("userId", userId)
            .toObservableResponse<String>()
            .handleNetworkErrors({ getAdministratorList(groupId) }, { Toaster.show(it.message) }).subscribe())
    }
}
