/*
 * Request state: Loading, or Success carrying the data.
 */
package com.android.chat.ouge.net.response

sealed class ResultState<out T> {
    data class Success<out T>(val data: T) : ResultState<T>()

    object Loading : ResultState<Nothing>()
}
