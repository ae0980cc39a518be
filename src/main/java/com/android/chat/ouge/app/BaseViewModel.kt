package com.android.chat.ouge.app

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** ViewModel whose requests (added to [mDispose]) are disposed when it is cleared. */
open class BaseViewModel : ViewModel() {
    val mDispose = CompositeDisposable()

    override fun onCleared() {
        mDispose.dispose()
        super.onCleared()
    }
}
