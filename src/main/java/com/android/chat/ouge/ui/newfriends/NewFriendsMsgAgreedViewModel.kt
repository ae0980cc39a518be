/*
 * Backs the screen for a new-friend request: it loads the other user's details, processes the
 * request and toggles the blacklist. Each call builds an RxHttp request, wraps it with
 * handleNetworkErrors, subscribes and keeps the disposable in mDispose. On failure the error
 * message is shown as a toast and no LiveData changes. isBlack is written both by getUserInfo and
 * by the blacklist calls, so it holds the value of whichever call finished last.
 */
package com.android.chat.ouge.ui.newfriends

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.net.response.ResultState

import com.hjq.toast.Toaster

import rxhttp.toObservableResponse
import rxhttp.wrapper.param.RxHttp

/** 添加新朋友页面ViewModel */
class NewFriendsMsgAgreedViewModel : BaseViewModel() {

    //  是否已经加入黑名单，true 代表已添加，false代表未添加
    private val _isBlack = MutableLiveData(false)
    val isBlack: LiveData<Boolean>
        get() = _isBlack

    fun setIsBlack(isBlack: Boolean) {
        _isBlack.value = isBlack
    }

    private val _userInfo = MutableLiveData<UserInfoResultBean>()
    val userInfo: LiveData<UserInfoResultBean>
        get() = _userInfo

    /** 查询用户的详细信息 userId::用户id */
    fun getUserInfo(userId: String) {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.get("/client/im/user/friend/get")
                    .add("userId", userId)
                    .toObservableResponse<UserInfoResultBean>(),
                {
                    // A null inBlack counts as not blacklisted. The flag is set before userInfo,
                    // so observers of userInfo already see the matching isBlack value.
                    _isBlack.value = it.inBlack ?: false
                    _userInfo.value = it
                },
                {
                    Toaster.show(it.message)
                }
            )
                .subscribe()
        )
    }

    private val _applyProcess = MutableLiveData<ResultState<String>>()
    val applyProcess: LiveData<ResultState<String>>
        get() = _applyProcess

    /**
     * 申请处理
     * applyId :: 记录id
     * status ::  处理状态
     */
    fun applyProcess(applyId: Int, status: Int = 1) {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.postForm("/api/friend/apply/process")
                    .add("applyId", applyId)
                    .add("status", status)
                    .toObservableResponse<String>(),
                {
                    // The response body is dropped; success is signalled only by an empty-string
                    // Success. When the caller gives no status, 1 is sent.
                    _applyProcess.value = ResultState.Success("")
                },
                {
                    Toaster.show(it.message)
                }
            )
                .subscribe()
        )
    }

    /** 将用户添加到黑名单 */
    fun addBlack(userId: String) {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.postForm("/api/user/black/add")
                    .add("userId", userId)
                    .toObservableResponse<String>(),
                {
                    // Only the local flag is set on success; the user info is not reloaded.
                    _isBlack.value = true
                },
                {
                    Toaster.show(it.message)
                }
            ).subscribe()
        )
    }

    /** 将用户从黑名单中移除 */
    fun removeBlack(userId: String) {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.postForm("/api/user/black/del")
                    .add("userId", userId)
                    .toObservableResponse<String>(),
                {
                    // Mirror of addBlack: only the local flag is cleared, and nothing is
                    // refetched.
                    _isBlack.value = false
                },
                {
                    Toaster.show(it.message)
                }
            ).subscribe()
        )
    }
}
