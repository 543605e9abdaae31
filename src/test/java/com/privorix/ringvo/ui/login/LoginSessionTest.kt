package com.privorix.ringvo.ui.login

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.privorix.ringvo.AppHarness
import com.privorix.ringvo.AppHarness.waitForText
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.HomeActivity
import com.privorix.ringvo.ui.settings.PersonalSettingsActivity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A returning user (profile set) goes from the code screen to home, and the next start goes straight there. */
class ReturningUserLoginTest : LoginScreens() {
    @Test
    fun returningUserGoesFromTheCodeScreenToHomeAndColdStartsThere() {
        val phone = "13800000011"
        AppHarness.signIn(phone) // the profile was set up earlier
        tokens.clearAllData() // and this phone is signed out
        val login = AppHarness.launch()
        assertTrue(login is PhoneInputActivity)
        compose.onNodeWithText("同意并进入").performClick()
        compose.onNodeWithContentDescription("未同意").performClick()
        compose.onNode(hasSetTextAction()).performTextInput(phone)
        compose.onNodeWithText("发送验证码").performClick()
        val code = AppHarness.next(login)
        assertTrue(code is VerificationCodeActivity)
        compose.onNode(hasSetTextAction()).performTextInput(AppHarness.server.app().lastSmsCode(phone))
        compose.onNodeWithText("确定").performClick()
        assertTrue(AppHarness.next(code!!) is HomeActivity)
        assertTrue(AppHarness.launch() is HomeActivity)
    }
}

/** Sign-out from the 我的 tab's list: the server ends the login, the tokens go, the login screen shows. */
class SignOutTest : LoginScreens() {
    @Test
    fun signOutFromMyProfileTellsTheServerAndShowsLogin() {
        val phone = "13800000021"
        AppHarness.signIn(phone)
        val token = tokens.getToken()!!
        val home = AppHarness.launch()
        assertTrue(home is HomeActivity)
        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("退出登录").performScrollTo().performClick()
        compose.onNodeWithText("@U$phone").assertExists() // the nickname the server holds
        compose.onNodeWithText("确认").performClick()
        assertTrue(AppHarness.next(home) is PhoneInputActivity)
        assertNull(tokens.getToken())
        val status = OkHttpClient().newCall(Request.Builder().url(AppHarness.server.url() + "app/user/get")
            .header("Authorization", token).post("".toRequestBody()).build()).execute().use { it.code }
        assertEquals(401, status) // the server ended that login
    }
}

/** Account deletion from the personal settings: the server drops the account, the login screen shows. */
class AccountDeletionTest : LoginScreens() {
    @Test
    fun accountDeletionFromPersonalSettingsRemovesTheAccountAndShowsLogin() {
        val phone = "13800000022"
        AppHarness.signIn(phone)
        val home = AppHarness.launch()
        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("个人设置").performClick()
        val settings = AppHarness.next(home)
        assertTrue(settings is PersonalSettingsActivity)
        compose.onNodeWithText("注销账号").performClick()
        compose.onNodeWithText("注销").performClick()
        assertTrue(AppHarness.next(settings!!) is PhoneInputActivity)
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast())
        assertNull(AppHarness.server.app().user(phone))
        assertFalse(tokens.isLoggedIn())
    }
}

/** The token rules, through the RequestManager the screens call: 401 refreshes once and retries, also for requests sent at once; a failed refresh or a 403 signs out. */
class TokenRulesTest : LoginScreens() {
    @Test
    fun a401RefreshesAndRetriesWhileAFailedRefreshOrA403SignsOut() {
        val requests = RequestManager.getInstance(AppHarness.app)
        val server = AppHarness.server.app()
        AppHarness.signIn("13800000031")
        val first = tokens.getToken()
        server.expireAccessTokens()
        assertEquals("13800000031", runBlocking { requests.getUserInfo() }.second!!.phone)
        assertNotEquals(first, tokens.getToken())

        server.expireAccessTokens()
        server.revokeRefreshTokens()
        assertFalse(runBlocking { requests.getUserInfo() }.first)
        assertSignedOut()

        AppHarness.signIn("13800000032")
        server.lockUser("13800000032")
        assertFalse(runBlocking { requests.getUserInfo() }.first)
        assertSignedOut()

        // the Ring宝 tab's requests all meet the expired token at once: each refreshes, all show
        AppHarness.ringInRange() // home asks for no permissions
        AppHarness.signIn("13800000033")
        runBlocking { requests.ringAIChatStream("你好").collect() }
        assertTrue(AppHarness.launch() is HomeActivity)
        server.expireAccessTokens()
        synchronized(AppHarness.server) { // they reach the server before it answers any
            compose.onNodeWithText("Ring宝").performClick()
            repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        }
        compose.waitForText("你说的是「你好」")
        compose.waitForText("我昨晚睡得怎么样？")
        assertTrue(tokens.isLoggedIn())
        assertNull(shadowOf(AppHarness.app).nextStartedActivity)
    }

    private fun assertSignedOut() {
        assertFalse(tokens.isLoggedIn())
        AppHarness.until { shadowOf(AppHarness.app).nextStartedActivity?.component?.className == PhoneInputActivity::class.java.name }
    }
}
