/*
 * Backs both the search page and the user card, each activity holding its own instance. Every
 * request builds an RxHttp call, parses the response into the given type, passes success and error
 * callbacks to handleNetworkErrors, and adds the subscription to mDispose from BaseViewModel.
 * Results land in LiveData fields that the activities observe, while errors only show a toast.
 */
package com.android.chat.ouge.ui.main.addfriend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class AddFriendViewModel : BaseViewModel() {

    companion object {
        /** Where the application comes from: a scanned QR code, a shared card, the search page. */
        const val SOUCREW_QR = 1
        const val SOUCREW_CARD = 2
        const val SOUCREW_SEARCH = 3
    }

    private val _userInfo = MutableLiveData<UserInfoResultBean?>()
    val userInfo: LiveData<UserInfoResultBean?> get() = _userInfo

    /**
     * Starts empty, so an application without typed text still sends a reason parameter.
     */
    private val _reason = MutableLiveData("")
    val reason: LiveData<String> get() = _reason
    fun setReason(value: String) {
        _reason.value = value
    }

    private val _applySuccess = MutableLiveData(false)
    val applySuccess: LiveData<Boolean> get() = _applySuccess

    private val _searchResult = MutableLiveData<UserInfoResultBean?>()
    val searchResult: LiveData<UserInfoResultBean?> get() = _searchResult
    fun setSearchResult(value: UserInfoResultBean?) {
        _searchResult.value = value
    }

    /**
     * Success replaces userInfo, which AddFriendActivity renders; failure leaves the previous
     * value in place.
     */
    fun getUserInfo(userId: String) {
        RxHttp.get("/api/user/info").add("userId", userId)
            .toObservableResponse<UserInfoResultBean>()
            .handleNetworkErrors({ _userInfo.value = it }, { Toaster.show(it.message) })
            .subscribe().let { mDispose.add(it) }
    }

    /**
     * The server's response text is shown as a toast before applySuccess is set, and the activity
     * observing it then finishes.
     */
    fun applyFriend(userId: String, source: Int) {
        RxHttp.postForm("/api/friend/apply")
            .add("userId", userId).add("reason", _reason.value ?: "").add("source", source)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                Toaster.show(it)
                _applySuccess.value = true
            }, { Toaster.show(it.message) })
            .subscribe().let { mDispose.add(it) }
    }

    /**
     * A successful search writes the user to searchResult even if it is the same user as before;
     * the search page clears it after use.
     */
    fun search(keyword: String) {
        RxHttp.get("/api/user/search").add("keyword", keyword)
            .toObservableResponse<UserInfoResultBean>()
            .handleNetworkErrors({ _searchResult.value = it }, { Toaster.show(it.message) })
            .subscribe().let { mDispose.add(it) }
    }
}
