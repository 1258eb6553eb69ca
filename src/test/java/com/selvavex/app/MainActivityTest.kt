/*
 * Launches MainActivity with no sign-in step and checks that the first screen is the sign-in form,
 * by its prompt text and its submit button.
 */
package com.selvavex.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun signedOutStartShowsTheSignInScreen() {
        // Lets the activity finish its first composition before the nodes are looked up.
        rule.waitForIdle()
        rule.onNodeWithText("سجّل الدخول للمتابعة").assertIsDisplayed()
        rule.onNodeWithTag("signin_submit").assertIsDisplayed()
    }
}
