// Stand-in for TUIKit (TUICore): an in-memory extension registry.
package com.tencent.qcloud.tuicore

import com.tencent.qcloud.tuicore.interfaces.ITUIExtension
import com.tencent.qcloud.tuicore.interfaces.TUIExtensionInfo

object TUICore {
    private val extensions = HashMap<String, MutableList<ITUIExtension>>()

    /** A second registration of the same extension class replaces the first. */
    @JvmStatic
    fun registerExtension(extensionID: String, extension: ITUIExtension) {
        val list = extensions.getOrPut(extensionID) { ArrayList() }
        list.removeAll { it.javaClass == extension.javaClass }
        list.add(extension)
    }

    /** Entries of every extension registered for the id, highest weight first. */
    @JvmStatic
    fun getExtensionList(extensionID: String, param: Map<String, Any>?): List<TUIExtensionInfo> =
        extensions[extensionID].orEmpty().flatMap { it.onGetExtension(extensionID, param).orEmpty() }
            .sortedByDescending { it.weight }
}
