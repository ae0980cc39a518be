package com.android.chat.ouge.ext

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Delivers the result or the failure to the callbacks on the main thread; the returned
 * Observable never fails, so a bare subscribe() is safe.
 */
fun <T : Any> Observable<T>.handleNetworkErrors(
    onResponse: (T) -> Unit,
    onError: (Throwable) -> Unit
): Observable<T> = observeOn(AndroidSchedulers.mainThread())
    .doOnNext { onResponse(it) }
    .onErrorResumeNext {
        onError(it)
        Observable.empty()
    }

@JvmName("handleNetworkErrorsOf")
fun <T : Any> handleNetworkErrors(
    observable: Observable<T>,
    onResponse: (T) -> Unit,
    onError: (Throwable) -> Unit
): Observable<T> = observable.handleNetworkErrors(onResponse, onError)
