/*
 * Renders ConfirmDialogCard alone in a bare ComponentActivity under RingVOTheme and checks its
 * texts and which callback each button fires.
 */
package com.privorix.ringvo.ui.pairing

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.privorix.ringvo.ui.theme.RingVOTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfirmDialogCardTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun showsTitleAndContentAndReportsWhichButtonWasPressed() {
        val pressed = mutableListOf<String>()
        // setup() drives the activity to resumed, so setContent attaches content that the empty
        // Compose rule can find.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            RingVOTheme {
                // The test pairs "No" with the cancel callback and "Yes" with the ok callback.
                ConfirmDialogCard("Unpair?", "The ring stops sharing", { pressed += "cancel" }, { pressed += "ok" }, "No", "Yes")
            }
        }
        compose.onNodeWithText("Unpair?").assertIsDisplayed()
        compose.onNodeWithText("The ring stops sharing").assertIsDisplayed()
        compose.onNodeWithText("Yes").performClick()
        compose.onNodeWithText("No").performClick()
        // The order proves each click fired its own callback exactly once, "Yes" first.
        assertEquals(listOf("ok", "cancel"), pressed)
    }
}
