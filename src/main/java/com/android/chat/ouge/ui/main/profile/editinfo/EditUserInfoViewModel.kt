/*
 * Holds the editable avatar and name, both seeded from the cached user, and sends either one to
 * the same update endpoint. A successful update caches the returned user, refreshes head, shows a
 * toast and posts EventUserInfoModifyBean.
 */
package com.android.chat.ouge.ui.main.profile.editinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.eventbean.EventUserInfoModifyBean
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ext.setUserInfo
import com.android.chat.ouge.ext.toJson
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class EditUserInfoViewModel : BaseViewModel() {

    /**
     * Seeded when the view model is created; empty if no user is cached.
     */
    private val _head = MutableLiveData(getUserInfo()?.head ?: "")
    val head: LiveData<String> get() = _head

    private val _name = MutableLiveData(getUserInfo()?.username ?: "")
    val name: LiveData<String> get() = _name
    fun setName(value: String) {
        _name.value = value
    }

    /** Saves the new avatar at once. */
    fun updateHead(path: String) = update("head", path)

    fun updateName() {
        val name = _name.value?.trim() ?: ""
        // Whitespace-only names are refused: "  " trims to empty and shows the prompt.
        if (name.isEmpty()) Toaster.show("请输入昵称") else update("username", name)
    }

    private fun update(key: String, value: String) {
        // Each request sends a single field, keyed "head" or "username".
        RxHttp.postForm("/api/user/update").add(key, value)
            .toObservableResponse<UserInfoResultBean>()
            .handleNetworkErrors({
                setUserInfo(it.toJson())
                // Only head is refreshed from the reply; name keeps what the user typed.
                _head.value = it.head ?: ""
                Toaster.show("修改成功")
                EventBus.getDefault().post(EventUserInfoModifyBean())
            }, { Toaster.show(it.message) })
            .subscribe().let { mDispose.add(it) }
    }
}
