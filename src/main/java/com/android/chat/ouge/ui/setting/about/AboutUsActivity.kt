/*
 * About page. It shows the app logo and version, a "检查更新" row and links to the two server
 * documents. Both view models come from ViewModelLazy with the same store, factory and extras
 * types. Tapping "检查更新" asks the view model for version data, and the body reacts to three of its
 * LiveData values. The version-check dialog needs its flag plus a loaded bean. Confirming it swaps
 * to the upgrade dialog, which receives the bean's url and the second view model.
 */
package com.android.chat.ouge.ui.setting.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelLazy
import com.android.chat.ouge.ui.privacy.PrivacyActivity
import com.android.chat.ouge.ui.update.VersionCheckCancelAction
import com.android.chat.ouge.ui.update.VersionCheckConfirmAction
import com.android.chat.ouge.ui.update.VersionCheckDialog
import com.android.chat.ouge.ui.update.VersionUpgradeDialog
import com.android.chat.ouge.ui.update.VersionUpgradeDialogViewModel
import com.android.chat.ouge.view.DefaultCardView
import com.android.chat.ouge.view.TitleBar

class AboutUsActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }

    /**
     * Both properties are lazy, so nothing is created until the body first reads them during
     * composition.
     */
    val viewModel: AboutUsViewModel by ViewModelLazy(
        AboutUsViewModel::class, AboutUsActivityStore(this), AboutUsActivityFactory(this), AboutUsActivityExtras(null, this)
    )
    val upgradeViewModel: VersionUpgradeDialogViewModel by ViewModelLazy(
        VersionUpgradeDialogViewModel::class, AboutUsActivityStore(this), AboutUsActivityFactory(this), AboutUsActivityExtras(null, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off system-window fitting, which is why the body applies statusBarsPadding itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent { AboutUsContent(this)() }
    }
}

/** Logo and version, "检查更新" (→ version-check dialog → download), and the two documents. */
@Composable
fun AboutUsBody(activity: AboutUsActivity) {
    val context = LocalContext.current
    val viewModel = activity.viewModel
    // Both flags default to false, so no dialog shows before the view model reports.
    val isShowApkVersion by viewModel.isShowApkVersion.observeAsState(false)
    val isShowUpgrade by viewModel.isShowVersionUpgradeDialog.observeAsState(false)
    // Stays null until a version response arrives; both dialogs depend on it.
    val apk by viewModel.apkMsgResultBean.observeAsState()
    // A missing versionName shows as an empty version string. The package info is read again on
    // each recomposition.
    val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName.orEmpty()
    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
        TitleBar(text = "关于我们", finish = { activity.finish() })
        AccountSettingIconAndVersion(version)
        Column(modifier = Modifier.padding(12.dp)) {
            DefaultCardView {
                Column {
                    AboutWeItem("检查更新") { viewModel.getVersion() }
                    AboutWeItem("用户协议") { PrivacyActivity.launch(context, "7") }
                    AboutWeItem("隐私政策") { PrivacyActivity.launch(context, "6") }
                }
            }
        }
    }
    // Copies the delegated value into a local so the null check can smart-cast it.
    val bean = apk
    // A true flag with no bean yet shows nothing.
    if (isShowApkVersion && bean != null) {
        VersionCheckDialog(
            bean,
            onDismissRequest = { viewModel.setIsShowApkVersion(false) },
            onCancel = VersionCheckCancelAction { viewModel.setIsShowApkVersion(false) },
            onConfirm = VersionCheckConfirmAction(context) {
                viewModel.setIsShowApkVersion(false)
                viewModel.setIsShowVersionUpgradeDialog(true)
            }
        )
    }
    if (isShowUpgrade && bean != null) {
        // One lambda serves as both dismiss and cancel for the upgrade dialog. A null url is
        // passed as "".
        val hide = { viewModel.setIsShowVersionUpgradeDialog(false) }
        VersionUpgradeDialog(bean.url.orEmpty(), hide, hide, activity.upgradeViewModel)
    }
}
