/*
 * Shows one server article chosen by the "type" extra. That extra is sent as the id parameter of a
 * GET request. The returned title fills the title bar and the content fills a scrollable text
 * block. Both stay blank until the response arrives, and they stay blank if it fails, which only
 * shows a toast.
 */
package com.android.chat.ouge.ui.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.view.TitleBar
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

/** Shows a server article: "6" the privacy policy, "7" the user agreement. */
class PrivacyActivity : AppCompatActivity() {

    companion object {
        /**
         * Callers pass "6" or "7" here. The value is forwarded unchanged as the request's id.
         */
        fun launch(context: Context, type: String) {
            context.startActivity(Intent(context, PrivacyActivity::class.java).putExtra("type", type))
        }
    }

    private val viewModel: PrivacyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes "" and is still sent as the id.
        viewModel.getArticle(intent.getStringExtra("type").orEmpty())
        setContent {
            // The value is null until the first response, so the title bar starts empty.
            val article by viewModel.article.observeAsState()
            MaterialTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
                    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
                        TitleBar(text = article?.title.orEmpty(), finish = { finish() })
                        Text(
                            text = article?.content.orEmpty(),
                            fontSize = 15.sp,
                            color = Color(0xFF333333),
                            modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Every field is nullable with a default, so absent JSON keys become null instead of failing.
 */
data class ArticleResultBean(val id: String? = null, val title: String? = null, val content: String? = null)

class PrivacyViewModel : BaseViewModel() {
    val article = MutableLiveData<ArticleResultBean>()

    fun getArticle(id: String) {
        RxHttp.get("/api/config/article")
            .add("id", id)
            .toObservableResponse<ArticleResultBean>()
            .handleNetworkErrors({ article.value = it }, { Toaster.show(it.message) })
            .subscribe().also(mDispose::add)
    }
}
