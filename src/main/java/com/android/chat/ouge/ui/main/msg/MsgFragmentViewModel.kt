/*
 * Fetches two server results and exposes them as LiveData: contact data from a form POST and a
 * notice from a GET, each wrapped in ResultState.Success by its success callback. Both calls add
 * their subscription to the shared mDispose. It also holds one conversation fragment instance for
 * the screen to reuse.
 */
package com.android.chat.ouge.ui.main.msg

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.AppNoticeResultBean
import com.android.chat.ouge.bean.ContactDataResultBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.net.response.ResultState
import com.android.chat.ouge.ui.chat.chat.CustomTUIConversationFragment
import rxhttp.wrapper.param.RxHttp

class MsgFragmentViewModel : BaseViewModel() {
    /**
     * Built once with the ViewModel, so the same instance outlives configuration changes.
     */
    val customTUIConversationFragment = CustomTUIConversationFragment()
    val _contactIntoResult = MutableLiveData<ResultState<ContactDataResultBean>>()
    val contactIntoResult: LiveData<ResultState<ContactDataResultBean>>
        get() = _contactIntoResult

    fun setContactIntoResult(value: ResultState<ContactDataResultBean>) {
        // Setting value must happen on the main thread.
        _contactIntoResult.value = value
    }


    /***
     * 拿取客服信息
     */
    fun contactInto() {
        val disposable = RxHttp.postForm("/api/contact")
            .toObservableResponse<ContactDataResultBean>()
            .handleNetworkErrors({
                _contactIntoResult.value = ResultState.Success(it)
            }, {
            }).subscribe()
        // Stored in mDispose with the notice request's subscription.
        mDispose.add(disposable)
    }

    val _appNoticeResultBean = MutableLiveData<ResultState<AppNoticeResultBean>>()
    val appNoticeResultBean: LiveData<ResultState<AppNoticeResultBean>>
        get() = _appNoticeResultBean

    fun getAppNotice(){
        val disposable = RxHttp.get("/client/pf/notice/topUp")
            .toObservableResponse<AppNoticeResultBean>()
            .handleNetworkErrors({
                _appNoticeResultBean.value = ResultState.Success(it)
            }, {
            }).subscribe()
        mDispose.add(disposable)
    }

}
