/*
 * Lets the user pick one image from the album, decodes it on the IO dispatcher and publishes the
 * QR text found in it through dataResult.
 */
package com.android.chat.ouge.ui.main.profile.qrcode

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.ext.openAlbum
import com.android.chat.ouge.net.response.ResultState
import com.android.chat.ouge.util.BitmapUtils
import com.king.zxing.util.CodeUtils
import com.luck.picture.lib.config.SelectMimeType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 二维码扫描页面 */
class QRCodeSacViewModel : BaseViewModel() {
    private val _dataResult = MutableLiveData<ResultState<String?>>()
    val dataResult: LiveData<ResultState<String?>>
        get() = _dataResult


    fun openAlbums(context: Context) {
        openAlbum(
            context, SelectMimeType.ofImage(), maxSelectNum = 1
        ) {
            // An empty or null selection posts nothing, so observers see no new value.
            if (!it.isNullOrEmpty()) {
                val path =
                    if (!it[0].cutPath.isNullOrEmpty()) it[0].cutPath else it[0].realPath
                viewModelScope.launch(Dispatchers.IO) {
                    val bitmap =
                        BitmapUtils.getBitmapFromFilePath(path, it[0].width, it[0].height)
                    val text = bitmap?.let { b -> CodeUtils.parseCode(b) }
                    // postValue is needed because this runs off the main thread. The state is
                    // Success even when the bitmap could not be loaded or no code was found; in
                    // that case the text is null.
                    _dataResult.postValue(ResultState.Success(text))
                }

            }

        }
    }
}
