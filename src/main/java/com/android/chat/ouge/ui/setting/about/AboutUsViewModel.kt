/*
 * Holds the about screen's version-check state as LiveData and asks the server for the latest app
 * version. getVersion stores the response, then either sets the show-version flag or shows a
 * toast. The upgrade-dialog flag changes only through its setter. The request's disposable is
 * handed to mDispose from BaseViewModel.
 */
package com.android.chat.ouge.ui.setting.about

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.ApkMsgResultBean
import com.hjq.toast.Toaster

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import rxhttp.wrapper.param.RxHttp

class AboutUsViewModel : BaseViewModel() {

    private var _isShowApkVersion = MutableLiveData(false)
    val isShowApkVersion: LiveData<Boolean> get() = _isShowApkVersion

    fun setIsShowApkVersion(isShow: Boolean) {
        _isShowApkVersion.value = isShow
    }

    private val _isShowVersionUpgradeDialog = MutableLiveData(false)
    val isShowVersionUpgradeDialog: LiveData<Boolean> get() = _isShowVersionUpgradeDialog

    fun setIsShowVersionUpgradeDialog(isShow: Boolean) {
        _isShowVersionUpgradeDialog.value = isShow
    }

    private val _apkMsgResultBean = MutableLiveData<ApkMsgResultBean>()
    val apkMsgResultBean: LiveData<ApkMsgResultBean> get() = _apkMsgResultBean

    /**
     * Results are observed on the main thread because LiveData.value may only be set there.
     */
    fun getVersion() {
        val disposable = RxHttp.get("/api/app/version")
            .add("remark", "android")
            .toObservableResponse(ApkMsgResultBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                _apkMsgResultBean.value = it
                // For example, updateState 1 with verNumber 105 sets the flag, while verNumber 104
                // or updateState 3 shows the toast instead. This method never resets the flag to
                // false.
                if (it.updateState != 3 && it.verNumber > 104) {
                    _isShowApkVersion.value = true
                } else {
                    Toaster.show("暂无版本更新")
                }
            }, { Toaster.show(it.message) })
        mDispose.add(disposable)
    }

}
