/*
 * Drives a first sign-up through the app's real screens against a backend that each test class
 * starts once, then checks the record the server stored. LoginScreens gives subclasses the Compose
 * rule, a TokenManager accessor and the backend start. The test moves screen by screen with
 * AppHarness.next, which takes the previous activity, so each step must follow the action that
 * opened its screen.
 */
package com.privorix.ringvo.ui.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.privorix.ringvo.AppHarness
import com.privorix.ringvo.MainActivity
import com.privorix.ringvo.network.TokenManager
import java.io.ByteArrayInputStream
import java.net.URL
import java.time.LocalDate
import java.time.Period
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * What the login tests share: a phone-sized screen (on the default 320x470 the bottom button covers
 * the agreement row), the Compose rule and the stand-in backend. Each job has its own class (its own
 * JVM): the app's managers keep the first test's application, so a second test in a class would
 * start screens and send broadcasts into the first one's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
abstract class LoginScreens {
    /**
     * An empty rule launches nothing: the activities come from AppHarness, and the rule finds
     * whatever Compose content they show.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each read asks TokenManager.getInstance for AppHarness.app again rather than
     * keeping one instance.
     */
    val tokens: TokenManager get() = TokenManager.getInstance(AppHarness.app)

    companion object {
        // JUnit needs a static method here, hence @JvmStatic on the companion member; it runs once
        // before any test of a subclass.
        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}

/** A new user from the launcher: phone, captcha, code, gender, birthday, height/weight, profile, then the shell. */
class NewUserLoginTest : LoginScreens() {
    @Test
    fun newUserLogsInAndSetsUpTheProfileTheServerStores() {
        // Must equal the two inputs typed below joined, "1380000" then "0001", since
        // performTextInput appends to the field.
        val phone = "13800000001"
        val login = AppHarness.launch()
        assertTrue(login is PhoneInputActivity)
        compose.onNodeWithText("同意并进入").performClick()
        compose.onNodeWithContentDescription("未同意").performClick()
        compose.onNodeWithText("请输入手机号").assertExists() // empty
        compose.onNodeWithText("发送验证码").assertIsNotEnabled()
        // Seven digits keep the send button disabled; the next input brings the field to eleven
        // digits, equal to phone.
        compose.onNode(hasSetTextAction()).performTextInput("1380000") // too short
        compose.onNodeWithText("发送验证码").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("0001")
        compose.onNodeWithText("发送验证码").performClick()
        val code = AppHarness.next(login)
        assertTrue(code is VerificationCodeActivity)
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast())

        // The code is read from the server, so the test does not depend on which code it issued.
        val sms = AppHarness.server.app().lastSmsCode(phone)
        // Any four digits other than sms work: "0000" unless sms is "0000", then "1111".
        val wrong = if (sms == "0000") "1111" else "0000"
        compose.onNode(hasSetTextAction()).performTextInput(wrong)
        compose.onNodeWithText("确定").performClick()
        AppHarness.until { ShadowToast.getTextOfLatestToast() == "登录失败: 验证码错误" }
        // A failed code must start no screen and store no token.
        assertNull(shadowOf(AppHarness.app).peekNextStartedActivity())
        assertFalse(tokens.isLoggedIn())

        // Cleared first because input appends: otherwise sms would follow the wrong digits.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(sms)
        compose.onNodeWithText("确定").performClick()
        val gender = AppHarness.next(code!!)
        assertTrue(gender is GenderSelectionActivity)
        // The token exists as soon as the code passes, before the profile screens.
        assertTrue(tokens.isLoggedIn())

        // This choice is what the server stores as sex 2, checked at the end.
        compose.onNodeWithText("女生").performClick()
        compose.onNodeWithText("下一步").performClick()
        val birthday = AppHarness.next(gender!!)
        assertTrue(birthday is BirthdaySelectionActivity)
        compose.onNodeWithText("1998").assertExists() // the picker shows the year it will send
        // Birthday and height/weight are passed with their defaults, which the asserts below
        // expect as 1998-01-02, 170 and 60.
        compose.onNodeWithText("下一步").performClick()
        val sizes = AppHarness.next(birthday!!)
        assertTrue(sizes is HeightWeightSelectionActivity)
        compose.onNodeWithText("下一步").performClick()
        val profile = AppHarness.next(sizes!!)
        assertTrue(profile is ProfileSetupActivity)

        compose.onNode(hasSetTextAction()).performTextInput("小雨")
        compose.onNodeWithContentDescription("选择头像").performClick()
        compose.onNodeWithText("从相册选择").performClick()
        // Arbitrary bytes, including 0 and -1, so the final compare checks raw bytes.
        val picture = byteArrayOf(1, 2, 3, 0, -1, 42)
        val uri = Uri.parse("content://media/external/images/media/7")
        // Registered before the result arrives, so reading uri through this content resolver
        // yields picture.
        shadowOf(profile!!.contentResolver).registerInputStream(uri, ByteArrayInputStream(picture))
        // nextStartedActivity takes the pick intent off the queue of started activities, unlike
        // peek.
        val pick = shadowOf(AppHarness.app).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.action)
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        compose.onNodeWithText("提交").performClick()
        assertTrue(AppHarness.next(profile) is MainActivity)

        val user = AppHarness.server.app().user(phone)
        assertEquals("小雨", user["name"].asString)
        assertEquals(2, user["sex"].asInt)
        assertEquals("1998-01-02", user["birthday"].asString) // the date the picker showed
        // Age is whole years since the birthday by Period.between, so a day before the birthday it
        // is one less than the year difference.
        assertEquals(Period.between(LocalDate.of(1998, 1, 2), LocalDate.now()).years, user["age"].asInt)
        assertEquals(170, user["height"].asInt)
        assertEquals(60, user["weight"].asInt)
        // Downloads the avatar URL the server stored and compares it byte for byte with what was
        // picked.
        assertArrayEquals(picture, URL(user["avatar"].asString).readBytes())
    }
}
