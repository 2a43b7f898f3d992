package com.prireto.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.PlayBillingService
import stubs.StubServer
import stubs.VpnService
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start, not a test: launches an activity as Android does, through its intent (the launcher's,
 * or the class that -Dactivity names), with the stand-ins of stubs/ in place; -Dvpn=running lets
 * the VPN stand-in report a session. It runs the main looper a few seconds, prints the texts on
 * the screen and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        PlayBillingService.register(app)
        StubServer().pointJvmHere()
        val intent = System.getProperty("activity")?.let { Intent().setClassName(app, it) }
                ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(screen, intent).setup()
        val activity = controller.get()
        runLooper()
        if (System.getProperty("vpn") == "running") {
            VpnService.sendRunning(app, "198.51.100.10", "Frankfurt, Germany", "DE", "Netherlands", "1.2 MB", "8.4 MB")
            controller.pause().resume()
            runLooper()
        }
        val root = activity.window.decorView
        println("== ${screen.simpleName}: ${activity.title}")
        printTexts(root)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { printTexts(it.window!!.decorView) }
        val screenshot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screenshot))
        File("target/screenshot.png").outputStream().use { screenshot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: target/screenshot.png")
    }

    /** Background threads (HTTP, billing) get real time while the main looper runs. */
    private fun runLooper() = repeat(30) {
        Thread.sleep(100)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
