package com.privorix.ringvo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.platform.app.InstrumentationRegistry
import com.alibaba.sdk.android.push.MessageReceiver
import com.privorix.ringvo.network.AliPushService
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.network.SSEProcessor
import com.privorix.ringvo.ui.HomeActivity
import com.privorix.ringvo.ui.components.PushDialogActivity
import com.privorix.ringvo.ui.device.ManageRingActivity
import com.privorix.ringvo.ui.health.HealthDataManagementActivity
import com.privorix.ringvo.ui.pairing.ManagePairingActivity
import com.privorix.ringvo.ui.settings.ImageViewActivity
import com.privorix.ringvo.ui.settings.PermissionSettingsActivity
import com.privorix.ringvo.ui.settings.PersonalSettingsActivity
import com.privorix.ringvo.ui.settings.RingBotInteractionActivity
import com.privorix.ringvo.ui.settings.TapReminderActivity
import com.privorix.ringvo.ui.settings.WearingDetectionActivity
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import ring.StandInRing
import start.RunRingVo
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** Home signed in without a ring: its tabs, the RingBot chat, My profile's rows, the push dialog, the chat stream's reading. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = AppHarness.app
    private val requests get() = RequestManager.getInstance(app)

    /** Bluetooth on and its permissions granted, so home asks for none (no ring is bound in these tests). */
    @Before
    fun phone() {
        AppHarness.ringInRange()
    }

    /** An earlier question to Ring宝, asked through the app's own stream call. */
    private fun ask(question: String) = runBlocking { requests.ringAIChatStream(question).collect() }

    @Test
    fun homeShowsItsThreeTabsAfterTheStatusCheckAndChatSync() {
        AppHarness.signIn("13800001101")
        ask("我的血氧正常吗？")
        AppHarness.launch()
        until("连接戒指开始爱") // no ring bound
        until("白羊座") // the proverb for the birthday 1995-04-10
        until { ShadowLog.getLogsForTag("HomeActivity").any { it.msg == "✅ 状态检查后成功获取聊天记录，共 1 条" } }
        assertFalse(compose.shows("发现新版本")) // the stand-in's latest app is the one installed

        compose.onNodeWithText("Ring宝").performClick()
        until("还没有你的血氧记录。")
        compose.onNodeWithText("我的").performClick()
        until("Hi, U13800001101")
        assertFalse(compose.shows("连接戒指开始爱"))
        compose.onNodeWithText("一起").performClick()
        until("连接戒指开始爱")
    }

    @Test
    fun ringBotShowsHistoryByDateAndStreamsRepliesWithTheErrorAndTimeoutPaths() {
        AppHarness.signIn("13800001102")
        ask("你好")
        AppHarness.launch()
        // a question sent while the records first load stays after them and gets its reply
        sendWhileRecordsLoad("我今天走了多少步？") { compose.onNodeWithText("Ring宝").performClick() }
        until("你今天走了")
        until("你说的是「你好」。我是Ring宝")
        compose.onNodeWithText(SimpleDateFormat("yyyy年M月d日").format(Date())).assertExists()

        // a preset question: the stream's reply, built from the (empty) data, replaces the placeholder
        until("我的血氧正常吗？")
        compose.onNodeWithText("我的血氧正常吗？").performClick()
        until("还没有你的血氧记录。")

        // a question sent while 检查新消息 still loads keeps its place and gets its reply
        sendWhileRecordsLoad("我的心率怎么样？") {
            compose.onNodeWithText("🔄 检查新消息").performClick()
            until("刷新中...")
        }
        until("还没有你的心率记录。")
        until("🔄 检查新消息")
        assertTrue(compose.shows("我的心率怎么样？"))

        // the stream's request is refused (the token has expired; the stream does not refresh it)
        AppHarness.server.app().expireAccessTokens()
        compose.onNode(hasSetTextAction()).performTextInput("我今天走了多少步？")
        compose.onNodeWithText("发送").performClick()
        until("网络连接失败,请检查网络连接后重试。")
        until("发送")

        // the server does not answer within 60 s
        synchronized(AppHarness.server) {
            compose.onNodeWithText("我昨晚睡得怎么样？").performClick()
            until("▎") // the reply's placeholder, streaming
            assertTrue(compose.shows("回复中"))
            repeat(62) { idle(1000) }
            until("请求超时,请检查网络连接后重试。")
            assertTrue(compose.shows("发送") && !compose.shows("▎"))
        }
    }

    /** Holds the server while [load] asks for the chat records, then sends [question] behind that request. */
    private fun sendWhileRecordsLoad(question: String, load: () -> Unit) {
        synchronized(AppHarness.server) {
            load()
            idle(300) // the records' request reaches the server first
            compose.onNode(hasSetTextAction()).performTextInput(question)
            compose.onNodeWithText("发送").performClick()
            until("回复中")
        }
    }

    @Test
    fun myProfileShowsTheStatusAndItsRowsOpenTheirScreens() {
        AppHarness.signIn("13800001103")
        AppHarness.launch()
        compose.onNodeWithText("我的").performClick()
        until("Hi, U13800001103")
        assertTrue(compose.shows("戒指未连接") && compose.shows("电量--"))
        val rows = listOf("个人设置" to PersonalSettingsActivity::class.java, "健康数据" to HealthDataManagementActivity::class.java,
            "感应佩戴" to WearingDetectionActivity::class.java, "Ring宝互动" to RingBotInteractionActivity::class.java,
            "拍拍想念" to TapReminderActivity::class.java, "管理我的配对" to ManagePairingActivity::class.java,
            "管理我的戒指" to ManageRingActivity::class.java, "权限设置" to PermissionSettingsActivity::class.java,
            "隐私政策" to ImageViewActivity::class.java, "使用指南" to ImageViewActivity::class.java)
        val opened = rows.map { (row, _) ->
            compose.onNodeWithText(row).performScrollTo().performClick()
            shadowOf(app).nextStartedActivity
        }
        assertEquals(rows.map { it.second.name }, opened.map { it.component!!.className })
        assertEquals(listOf(4, 8), opened.takeLast(2).map { it.getIntExtra("document_type", 0) })

        compose.onNodeWithText("反馈").performScrollTo().performClick()
        until("请发送邮件至：support@mail.example")
        compose.onNodeWithText("发送邮件").performClick() // no mail app here
        assertEquals("未找到邮箱应用，请手动发送邮件至：support@mail.example", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("取消").performClick()
        until { !compose.shows("问题反馈") }
    }

    @Test
    fun aPushInFrontOpensTheDialogWhoseActionHomeCarriesOut() {
        AppHarness.signIn("13800001104")
        val home = AppHarness.launch()
        until("连接戒指开始爱")

        // 拍一拍想念: 查看 brings home the sender, and home takes it as a received tap-miss
        val dialog = push("""{"type":"tap_miss","fromUserName":"小林","fromUserPhone":"13800001199"}""")
        until("小林想念你了")
        compose.onNodeWithText("查看").performClick()
        val back = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, back.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, back.flags)
        assertEquals("13800001199", back.getStringExtra("fromUserPhone"))
        assertTrue(dialog.isFinishing)
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, back) // home is under the dialog
        until { ShadowToast.showedToast("你的伴侣正在想你 💖") }

        // a message: 查看 brings home to Ring宝
        push("""{"type":"message"}""", "晚安")
        until("晚安")
        compose.onNodeWithText("查看").performClick()
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, shadowOf(app).nextStartedActivity)
        until("我昨晚睡得怎么样？")
    }

    /** The push SDK hands a notification to the app's receiver; returns the screen the app opened for it. */
    private fun push(extraMap: String, summary: String = ""): Activity {
        app.sendBroadcast(Intent(MessageReceiver.ACTION_RECEIVE).setClass(app, AliPushService::class.java)
            .putExtra("title", "RingVo").putExtra("summary", summary).putExtra("extraMap", extraMap))
        until { shadowOf(app).peekNextStartedActivity() != null }
        val shown = shadowOf(app).nextStartedActivity
        val target = app.packageManager.resolveActivity(shown, 0)!!.activityInfo.name // the manifest's filter
        assertEquals(PushDialogActivity::class.java.name, target)
        return RunRingVo.follow(app, StandInRing("C0:11:22:33:44:02", "RingVo-02"), Intent(shown).setClassName(app, target))
    }

    @Test
    fun theChatStreamReadsEventsUntilTheFinalOneAndFailsOnAnErrorStatus() {
        // the wire's own cases, which the stand-in server never sends
        val events = listOf(": 注释", "event: message", "id: 1", "data: {\"content\":\"你\",\"is_final\":false,\"code\":0,\"message\":\"s\"}", "",
            "data: {\"content\":null,\"is_final\":false,\"code\":0,\"message\":\"s\"}", "", "data: 不是JSON", "",
            "data: {\"content\":\"好\",", "data: \"is_final\":true,\"code\":0,\"message\":\"s\"}", "",
            "data: {\"content\":\"之后\",\"is_final\":false,\"code\":0,\"message\":\"s\"}", "")
        // more events than the reader's buffer holds, to a reader that is slower than the wire
        val long = (1..100).flatMap { listOf("data: {\"content\":\"$it\",\"is_final\":${it == 100},\"code\":0,\"message\":\"s\"}", "") } + ""
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val final = exchange.requestURI.path == "/final"
            val lines = if (exchange.requestURI.path == "/long") long else if (final) events else events.take(9) + "data: [DONE]"
            val body = lines.joinToString("\n").toByteArray()
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/gone") 500 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/"
            val read = runBlocking { SSEProcessor().connectSSE(url + "final", "t").toList() }
            assertEquals(listOf("你" to false, "" to false, "不是JSON" to false, "好" to true), read.map { it.content to it.is_final })
            val done = runBlocking { SSEProcessor().connectSSE(url + "done", "t").toList() }
            assertEquals(listOf("你", "", "不是JSON"), done.map { it.content })
            val failed = runCatching { runBlocking { SSEProcessor().connectSSE(url + "gone", "t").toList() } }
            assertEquals("SSE请求失败: 500", failed.exceptionOrNull()?.message)
            val slow = runBlocking { SSEProcessor().connectSSE(url + "long", "t").onEach { Thread.sleep(2) }.toList() }
            assertEquals((1..100).map { "$it" }, slow.map { it.content })
            val body = long.joinToString("\n").toResponseBody("text/event-stream".toMediaType())
            assertEquals((1..100).map { "$it" }, runBlocking { SSEProcessor().processSSEStream(body).toList() }.map { it.content })
        } finally {
            server.stop(0)
        }
    }

    private fun until(text: String) = until { compose.shows(text) }

    /** Runs the main looper (its clock too), the screens and the network until [done] holds. */
    private fun until(done: () -> Boolean) {
        repeat(300) {
            if (done()) return
            idle(100)
        }
        throw AssertionError("not reached; screen: ${RunRingVo.shownText(compose)}")
    }

    private fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        compose.waitForIdle()
        Thread.sleep(20)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            AppHarness.startBackend()
            AppHarness.server.app().setLatestAppVersion("1.0.0", AppHarness.server.url() + "app/file?id=apk")
        }
    }
}
