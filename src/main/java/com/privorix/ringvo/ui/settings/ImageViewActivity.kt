/*
 * Displays a server-provided document chosen by type. The companion starters put the type into the
 * launch intent, and onCreate fetches the document once in Chinese through getInformation. The
 * result lands in Compose state that Content renders: a spinner until a response arrives, the
 * error text on failure, or, on success, an optional full-width image followed by optional text
 * that scroll together. The document title is given to the top bar.
 */
package com.privorix.ringvo.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import coil.compose.AsyncImage
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.network.DocumentResponse
import com.privorix.ringvo.network.DocumentType
import com.privorix.ringvo.network.LanguageType
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.black
import kotlinx.coroutines.launch

/**
 * 文档查看页面：用户协议、隐私政策、帮助文档
 * 文档由服务器 information/get 返回：标题显示在顶栏，图片地址（url）显示为长图，正文（content）显示为文字
 */
class ImageViewActivity : BaseActivity() {

    companion object {
        private const val EXTRA_DOCUMENT_TYPE = "document_type"

        /** 帮助文档的文档类型（DocumentType 中没有帮助文档） */
        private const val HELP_DOCUMENTATION_TYPE = 8

        /**
         * Each starter launches a new instance with only the document type as an extra, and the
         * fetch is made from that type.
         */
        fun startTermsOfUse(context: Context) = start(context, DocumentType.USER_AGREEMENT.value)

        fun startPrivacyPolicy(context: Context) = start(context, DocumentType.PRIVACY_POLICY.value)

        fun startHelpDocumentation(context: Context) = start(context, HELP_DOCUMENTATION_TYPE)

        private fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, ImageViewActivity::class.java).putExtra(EXTRA_DOCUMENT_TYPE, type))
        }
    }

    private lateinit var requestManager: RequestManager

    /**
     * Both fields are Compose state, so setting them from the request coroutine recomposes
     * Content. They are not saved with the instance, so a recreated activity runs onCreate and
     * fetches again.
     */
    private var document by mutableStateOf<DocumentResponse?>(null)
    private var errorMessage by mutableStateOf<String?>(null)

    override fun shouldMonitorPairingInvites(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestManager = RequestManager.getInstance(this)
        // lifecycleScope cancels the request if the activity is destroyed before the response
        // arrives.
        lifecycleScope.launch {
            // A missing extra falls back to the user-agreement type. Each result sets exactly one
            // of the two state fields, document on success and errorMessage on failure.
            requestManager.getInformation(intent.getIntExtra(EXTRA_DOCUMENT_TYPE, DocumentType.USER_AGREEMENT.value), LanguageType.CHINESE.value)
                .onSuccess { document = it }
                .onFailure { errorMessage = "加载失败: ${it.message}" }
        }
    }

    /**
     * document?.title is null until the load succeeds.
     */
    override fun getTopBarConfig(): TopBarConfig = TopBarConfig(
        showBackButton = true,
        title = document?.title,
        onBackClick = { finish() }
    )

    @Composable
    override fun Content() {
        // Copied to a local because a delegated property cannot be smart-cast after a null check;
        // the same applies to errorMessage below.
        val doc = document
        if (doc == null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                val error = errorMessage
                if (error != null) {
                    Text(text = error, color = black, fontSize = 14.sp)
                } else {
                    CircularProgressIndicator(color = black)
                }
            }
            return
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
        ) {
            // The image and the text are checked separately, so a document may show either, both
            // or neither, leaving only the bottom spacer.
            if (!doc.url.isNullOrEmpty()) {
                // FillWidth scales the image to the column width and keeps its aspect ratio, so a
                // tall image becomes a long scrolling page.
                AsyncImage(
                    model = doc.url,
                    contentDescription = doc.title,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
            }
            if (!doc.content.isNullOrEmpty()) {
                Text(text = doc.content, color = black, fontSize = 14.sp, lineHeight = 22.sp)
            }
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}
