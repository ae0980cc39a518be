/*
 * A Compose screen for editing the avatar and nickname held in EditUserInfoViewModel. Tapping the
 * avatar opens the album for one picture and sends its path to the view model, which saves it at
 * once. The name field writes each change into the view model, and only 保存 sends the name. The
 * image and the field both redraw from the view model's LiveData, so a successful save that
 * returns a new head shows the new avatar.
 */
package com.android.chat.ouge.ui.main.profile.editinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ext.openAlbum
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.MyTextFiled
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.TitleBar
import com.luck.picture.lib.config.SelectMimeType

/** Edits my avatar (picked from the album) and nickname. */
class EditUserInfoActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, EditUserInfoActivity::class.java))
        }
    }

    /**
     * Scoped to this activity, so the typed name is kept in the view model while the activity
     * lives.
     */
    private val viewModel: EditUserInfoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The "" default applies only before the first value is observed; the view model
            // starts from the cached user.
            val head by viewModel.head.observeAsState("")
            val name by viewModel.name.observeAsState("")
            MaterialTheme {
                Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                    TitleBar(text = "编辑资料", finish = { finish() })
                    SpacerHeight(24.dp)
                    // RoundedCornerShape(50) rounds each corner by 50 percent, which clips the 80
                    // dp square to a circle.
                    AsyncImage(
                        model = head, contentDescription = "头像",
                        modifier = Modifier
                            .size(80.dp)
                            .clip(RoundedCornerShape(50))
                            .background(Color(0xFFEEEEEE))
                            .clickableNoRipper(onClick = {
                                openAlbum(this@EditUserInfoActivity, SelectMimeType.ofImage(), maxSelectNum = 1) {
                                    // A null or empty pick result does nothing.
                                    val media = it?.firstOrNull() ?: return@openAlbum
                                    // Uses the cropped file when cutPath is non-empty; a null or
                                    // empty cutPath falls back to realPath.
                                    viewModel.updateHead(media.cutPath?.takeIf(String::isNotEmpty) ?: media.realPath)
                                }
                            }),
                        contentScale = ContentScale.Crop
                    )
                    Text(text = "点击更换头像", color = Color(0xFF7C7C7C), fontSize = 12.sp)
                    SpacerHeight(24.dp)
                    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                        MyTextFiled(
                            value = name,
                            onChangeValue = { viewModel.setName(it) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color(0xFFF5F5F5), RoundedCornerShape(8.dp))
                                .padding(12.dp),
                            placeholder = { Text(text = "请输入昵称", color = Color(0xFFA3A3A3)) }
                        )
                        SpacerHeight(24.dp)
                        // Trimming and the empty check happen in updateName.
                        CommonButton(modifier = Modifier.fillMaxWidth(), text = "保存") { viewModel.updateName() }
                    }
                }
            }
        }
    }
}
