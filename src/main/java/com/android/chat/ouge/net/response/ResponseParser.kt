package com.android.chat.ouge.net.response

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Unwraps the envelope into data of the given type; a failure code throws with the server's msg.
 * A success without data yields the msg for String/Any and an empty list for lists.
 */
class ResponseParser<T>(private val type: Type) {

    @Suppress("UNCHECKED_CAST")
    fun onParse(body: String): T {
        val envelope: Response<T> = gson.fromJson(body, TypeToken.getParameterized(Response::class.java, type).type)
        if (envelope.code != 200) throw ResponseException(envelope.msg)
        return envelope.data ?: when {
            type == String::class.java || type == Any::class.java -> (envelope.msg ?: "") as T
            List::class.java.isAssignableFrom(TypeToken.get(type).rawType) -> ArrayList<Any>() as T
            else -> throw ResponseException("data is null")
        }
    }

    companion object {
        private val gson = Gson()
    }
}
