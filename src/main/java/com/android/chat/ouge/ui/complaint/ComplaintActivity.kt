/*
 * Complaint form: the user picks up to three images from the album, enters contact details and a
 * complaint text, and submits. All form state is kept in remember inside setContent. Submit joins
 * the image paths and posts the form. The server's reply is shown as a toast and the screen
 * closes. The request's Disposable is kept in a field so onDestroy can cancel it.
 */
package com.android.chat.ouge.ui.complaint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ext.openAlbum
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.TitleBar
import com.hjq.toast.Toaster
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import rxhttp.wrapper.param.RxHttp

/** Complaint: up to three album images, contact and details, sent to the server. */
class ComplaintActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ComplaintActivity::class.java))
        }
    }

    /**
     * Holds the most recent submit request so onDestroy can dispose it.
     */
    private var request: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // remember keeps these across recompositions but not across activity recreation, which
            // resets the form.
            val images = remember { mutableStateListOf<LocalMedia>() }
            var contact by remember { mutableStateOf("") }
            var content by remember { mutableStateOf("") }
            var preview by remember { mutableStateOf<String?>(null) }
            // A tapped image opens full-width in a dialog. Tapping the image or dismissing the
            // dialog sets preview back to null.
            preview?.let { path ->
                Dialog(onDismissRequest = { preview = null }) {
                    AsyncImage(model = path, contentDescription = null,
                        modifier = Modifier.fillMaxWidth().clickableNoRipper { preview = null })
                }
            }
            MaterialTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
                    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
                        TitleBar(text = "投诉", finish = { finish() })
                        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                            // The three callbacks work on the same images list by index: delete
                            // removes at that index, and preview opens that image's path.
                            ReportUpload(
                                list = images,
                                onAddClick = {
                                    openAlbum(this@ComplaintActivity, SelectMimeType.ofImage(), 3 - images.size) {
                                        // The picker is asked for only the free slots. take trims
                                        // the result again so the list never exceeds three: with
                                        // one image picked, a return of three items keeps only
                                        // two.
                                        it?.let { picked -> images.addAll(picked.take(3 - images.size)) }
                                    }
                                },
                                onItemDelete = { images.removeAt(it) },
                                onItemPreview = { preview = images[it].path }
                            )
                            ReportContactMode(contact) { contact = it }
                            // Input longer than 200 characters is cut to its first 200.
                            ReportContent(content) { content = it.take(200) }
                        }
                        SpacerHeight(20.dp)
                        CommonButton(Modifier.fillMaxWidth().padding(horizontal = 22.dp), "提交") {
                            // The paths are joined with commas, for example "a.jpg,b.jpg". With no
                            // images the string is "".
                            submit(contact, content, images.joinToString(",") { it.path })
                        }
                    }
                }
            }
        }
    }

    private fun submit(contact: String, content: String, imgs: String) {
        // Only the complaint text is required. An empty contact and no images are both allowed.
        if (content.isEmpty()) {
            Toaster.show("请输入投诉内容")
            return
        }
        // Each press starts a new request, and this field then holds the newest one.
        request = RxHttp.postForm("/api/complaint")
            .add("contact", contact)
            .add("content", content)
            .add("imgs", imgs)
            .toObservableResponse(String::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The server's string response is shown as the toast before the screen closes. A
                // failure shows the error message and keeps the form.
                Toaster.show(it)
                finish()
            }, { Toaster.show(it.message) })
    }

    override fun onDestroy() {
        // Disposing here stops the callbacks from calling finish or showing toasts after the
        // activity is gone.
        request?.dispose()
        super.onDestroy()
    }
}
