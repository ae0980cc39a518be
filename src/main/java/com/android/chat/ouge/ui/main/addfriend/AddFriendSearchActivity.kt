/*
 * Takes a keyword, asks AddFriendViewModel to search, and opens AddFriendActivity for the found
 * user with the search source. The result travels through the searchResult LiveData, and the
 * observer consumes it by clearing it back to null before launching, so the same result is not
 * acted on again.
 */
package com.android.chat.ouge.ui.main.addfriend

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.MyTextFiled
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.TitleBar

/** Finds a user by ID, number or account and opens the add-friend page. */
class AddFriendSearchActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, AddFriendSearchActivity::class.java))
        }
    }

    private val viewModel: AddFriendViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing the value before launching keeps a re-delivered result, such as after a
        // configuration change reattaches the observer to the retained ViewModel, from opening the
        // card a second time; the null this sets is ignored by the same observer.
        viewModel.searchResult.observe(this) { user ->
            if (user != null) {
                viewModel.setSearchResult(null)
                // Only the id is passed; AddFriendActivity has its own ViewModel instance and
                // fetches the user again.
                AddFriendActivity.launch(this, user.id.toString(), AddFriendViewModel.SOUCREW_SEARCH)
            }
        }
        setContent {
            // rememberSaveable keeps the typed keyword across recreation without going through the
            // ViewModel.
            var keyword by rememberSaveable { mutableStateOf("") }
            MaterialTheme {
                Column(modifier = Modifier.fillMaxSize()) {
                    TitleBar(text = "添加好友", finish = { finish() })
                    Column(modifier = Modifier.padding(16.dp)) {
                        MyTextFiled(
                            value = keyword,
                            onChangeValue = { keyword = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color(0xFFF5F5F5), RoundedCornerShape(8.dp))
                                .padding(12.dp),
                            placeholder = { Text(text = "请输入对方ID/账号", color = Color(0xFFA3A3A3)) }
                        )
                        SpacerHeight(24.dp)
                        CommonButton(modifier = Modifier.fillMaxWidth(), text = "搜索") {
                            // Blank input sends nothing; otherwise surrounding spaces are trimmed,
                            // so "  1024 " is sent as "1024". A failed search only shows a toast
                            // and the page stays as it is.
                            if (keyword.isNotBlank()) viewModel.search(keyword.trim())
                        }
                    }
                }
            }
        }
    }
}
