/*
 * Downloads an APK from the given URL, shows its progress as a 0–1 fraction in LiveData, and opens
 * the system package installer on the saved file when the download finishes. The doFinally step
 * resets both the progress and the isDownloading flag, whether the download succeeds or fails. The
 * subscription is kept in mDispose.
 */
package com.android.chat.ouge.ui.update

import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.util.Android10DownloadFactory

import com.hjq.toast.Toaster
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import rxhttp.wrapper.param.RxHttp

class VersionUpgradeDialogViewModel : BaseViewModel() {

    /**
     * Fraction of the download done, from 0f to 1f. It is back at 0f whenever no download is
     * running.
     */
    private val _progress = MutableLiveData(0f)
    val progress: LiveData<Float> get() = _progress

    var isDownloading = false


    fun download(
        url: String,
        context: Context,
        onSuccess: () -> Unit,
        onFailed: () -> Unit
    ) {
        // The timestamp gives each download its own file name, so a repeated download does not
        // reuse an earlier name.
        val name = "wanyue_" + System.currentTimeMillis() + ".apk"
        RxHttp.get(url)
            .setAssemblyEnabled(false) // 不添加全局公共参数
            .toDownloadObservable(Android10DownloadFactory(context, name))
            .onMainProgress {
                // RxHttp reports whole percent, so a progress of 50 becomes 0.5f.
                _progress.value = it.progress.toFloat() / 100
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { isDownloading = false; _progress.value = 0f }
            .subscribe(
                { uri ->
                    // 下载完成后打开安装界面
                    val intent = Intent()
                    // Starting an activity from a context that is not an Activity requires a new
                    // task, so this flag is needed in that case.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = Intent.ACTION_VIEW
                    // Lets the installer read the URI returned by the download factory.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(
                        uri,
                        "application/vnd.android.package-archive"
                    )
                    context.startActivity(intent)
                    onSuccess()
                },
                {
                    Toaster.show("下载失败")
                    onFailed()
                }).let { mDispose.add(it) }
    }
}
