// Stand-in for RxHttp's OutputStreamFactory: where a download is written and what it yields.
package rxhttp.wrapper.callback

import java.io.OutputStream

abstract class OutputStreamFactory<T : Any> {
    abstract fun create(): T

    abstract fun openOutputStream(target: T): OutputStream
}
