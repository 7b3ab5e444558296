package com.pelravo.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts the backend stand-in, then the app from its manifest, and
 * prints the screen it reaches with its texts and a PNG of it. Excluded from the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    @Test
    fun run() {
        TestApp.useBackend()
        println("backend stand-in on http://127.0.0.1:" + TestApp.backend.port() + "/")
        val shown = TestApp.start()
        val root = shown.window.decorView
        // A fixed 1080x1920 screen, so the PNG has the same size on every run.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        // GraphicsMode NATIVE is what makes real pixels land in the bitmap.
        root.draw(Canvas(bitmap))
        // Relative to the working directory the test runs in.
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("showing: " + shown.javaClass.name)
        println("texts: " + TestApp.texts(root))
        println("screen: " + png.absolutePath)
    }
}
