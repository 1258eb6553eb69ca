/*
 * Reads the first screen only through the semantics tree after the first idle, printing text nodes
 * depth first with editable values in brackets. Drawing the screenshot depends on the
 * robolectric.graphicsMode system property being NATIVE.
 */
package com.selvavex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

/**
 * The app's start under Robolectric (`mvn -B test -Dstart`, not part of the test suite): launches
 * MainActivity, prints the texts of the first screen and, where the machine can draw, writes
 * target/start-screen.png.
 */
@RunWith(AndroidJUnit4::class)
class AppStart {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForIdle()
        val root = rule.onNode(isRoot()).fetchSemanticsNode()
        println("=== First screen of ${rule.activity.getString(R.string.app_name)} ===")
        // Visits a node before its children, so lines follow tree order, and a node with several
        // text pieces prints each on its own line.
        fun walk(node: androidx.compose.ui.semantics.SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("[${it.text}]") }
            node.children.forEach(::walk)
        }
        walk(root)
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            // Draws the Android root view behind the compose root into a bitmap of its laid-out
            // size.
            val view = (root.root as ViewRootForTest).view.rootView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/start-screen.png")
            // use closes the stream even if compress throws. The path is relative to the working
            // directory.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        }
    }
}
