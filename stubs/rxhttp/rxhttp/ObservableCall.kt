// Stand-in for RxHttp's ObservableCall: a cold Observable that runs its request on the io scheduler.
package rxhttp

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.schedulers.Schedulers
import rxhttp.wrapper.param.RxHttp
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Holds only a percentage here, while RxHttp's Progress also gives the current and total byte
 * sizes.
 */
class Progress(val progress: Int)

class ObservableCall<T : Any> internal constructor(private val call: (ObservableCall<T>) -> T) : Observable<T>() {
    private var progressCallback: ((Progress) -> Unit)? = null

    fun onMainProgress(callback: (Progress) -> Unit) = apply { progressCallback = callback }

    internal fun progress(value: Int) {
        val callback = progressCallback ?: return
        AndroidSchedulers.mainThread().scheduleDirect { callback(Progress(value)) }
    }

    override fun subscribeActual(observer: Observer<in T>) {
        Observable.fromCallable { call(this) }.subscribeOn(Schedulers.io()).subscribe(observer)
    }
}

@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T : Any> RxHttp.toObservableResponse(): ObservableCall<T> =
    toObservableResponse(typeOf<T>().javaType)
