package com.android.chat.ouge

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ouge.server.StubServer
import java.io.File

/**
 * The README's start command (not a test: Surefire runs it only when named with -Dtest=StartApp).
 * Starts stubs/server, launches the launcher activity (or -Dstart.activity=<class>) under Robolectric, follows
 * the activities it opens in its place, and saves a PNG of the screen reached under target/.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    companion object {
        private lateinit var server: StubServer

        /** Before the application starts: it reads the server address once. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = StubServer.start()
            System.setProperty("ouge.server", server.url)
        }
    }

    @Test
    fun start() {
        val name = System.getProperty("start.activity")?.takeIf { it.isNotBlank() } ?: "com.android.chat.ouge.ui.main.MainActivity"
        @Suppress("UNCHECKED_CAST")
        var activity: Activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(activity).nextStartedActivity ?: return@repeat
            if (!activity.isFinishing) return@repeat
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start: ${activity.javaClass.name} -> ${file.absolutePath}")
        server.stop()
    }
}
