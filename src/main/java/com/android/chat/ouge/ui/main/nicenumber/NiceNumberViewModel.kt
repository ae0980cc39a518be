/*
 * The view model behind the nice-number screens. It keeps the loaded number list, the chosen
 * number and the dialog flags as LiveData, exposed read-only. Buying takes two steps:
 * buyGoodNumber only raises the password-dialog flag, then buyGoodNumberRequest sends the chosen
 * id with the password. On success it caches the returned user, shows a toast, posts
 * EventGoodNumberBuySuccessBean and reloads the list. Every request's subscription is added to
 * mDispose from BaseViewModel.
 */
package com.android.chat.ouge.ui.main.nicenumber

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.GoodNumberResult
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.eventbean.EventGoodNumberBuySuccessBean
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ext.setUserInfo
import com.android.chat.ouge.ext.toJson
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class NiceNumberViewModel : BaseViewModel() {

    /**
     * Unset until getGoodNumberList succeeds; a failed load keeps the previous value.
     */
    private val _list = MutableLiveData<List<GoodNumberResult>>()
    val list: LiveData<List<GoodNumberResult>> get() = _list

    private val _showPayPasswordDialog = MutableLiveData(false)
    val showPayPasswordDialog: LiveData<Boolean> get() = _showPayPasswordDialog
    fun setShowPayPasswordDialog(value: Boolean) {
        _showPayPasswordDialog.value = value
    }

    private val _showExcangeDialog = MutableLiveData(false)
    val showExcangeDialog: LiveData<Boolean> get() = _showExcangeDialog
    fun setShowExcangeDialog(value: Boolean) {
        _showExcangeDialog.value = value
    }

    private val _searchText = MutableLiveData("")
    val searchText: LiveData<String> get() = _searchText

    /** The number chosen for purchase. */
    private val _noItem = MutableLiveData<GoodNumberResult?>()
    val noItem: LiveData<GoodNumberResult?> get() = _noItem
    /**
     * Also sets which row GoodNumberItem highlights.
     */
    fun changeSelect(item: GoodNumberResult) {
        _noItem.value = item
    }

    fun getGoodNumberList() {
        RxHttp.get("/api/goodNumber/list")
            .toObservableResponseList<GoodNumberResult>()
            .handleNetworkErrors({ _list.value = it }, { Toaster.show(it.message) })
            .subscribe().let { mDispose.add(it) }
    }

    /** Asks for the pay password of the chosen number. */
    fun buyGoodNumber() {
        setShowPayPasswordDialog(true)
    }

    fun buyGoodNumberRequest(password: String) {
        // With no number chosen, no request is sent and nothing is shown.
        val item = _noItem.value ?: return
        RxHttp.postForm("/api/goodNumber/buy")
            .add("id", item.id).add("payPassword", password)
            .toObservableResponse<UserInfoResultBean>()
            .handleNetworkErrors({
                // Replaces the cached user with the server's reply, stored as JSON.
                setUserInfo(it.toJson())
                Toaster.show("购买成功")
                EventBus.getDefault().post(EventGoodNumberBuySuccessBean())
                // Reloads the list after a purchase.
                getGoodNumberList()
            }, { Toaster.show(it.message) })
            .subscribe().let { mDispose.add(it) }
    }
}
