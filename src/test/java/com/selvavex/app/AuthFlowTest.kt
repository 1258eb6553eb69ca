package com.selvavex.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AuthFlowTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun start() = signedOut()

    @Test
    fun newAdminAccountOpensAdminPagesWithFixedHeaderAndLogoutReturnsToSignIn() {
        rule.signUp(unique("admin") + "@fleet.test", "secret1", admin = true)
        rule.onNodeWithText("وصول محمي عبر Firebase").assertIsDisplayed()
        rule.onNodeWithContentDescription("خروج").performClick()
        rule.waitForTag("signin_submit")
    }
}
