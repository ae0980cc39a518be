package com.android.chat.ouge.net.response

/**
 * The server's envelope: code 200 is success, any other code is a failure whose msg is shown.
 */
class Response<T>(val code: Int, val msg: String?, val data: T?)

class PageList<T>(val records: List<T>)

class ResponseException(message: String?) : Exception(message)
