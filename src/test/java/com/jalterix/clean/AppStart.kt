/*
 * Boots the app under Robolectric on a 360x640 dp xhdpi screen, finds the single LAUNCHER activity
 * through the package manager and starts it with that intent. After two seconds of main-looper
 * time, it prints the visible text of every shown window. It then draws the activity, with any
 * other windows over it, into a PNG.
 */
package com.jalterix.clean

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app in its host: the activity that the manifest names as LAUNCHER, through the
 * launcher intent. Prints the texts on screen (dialogs included) and saves target/start.png.
 * Run it with the README's start command; the test suite leaves it out (no *Test name).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the run unless exactly one activity answers the launcher intent.
        val info = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        launch.setClassName(info.packageName, info.name)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, launch).setup().get()
        // Runs the main-looper tasks due within two seconds of simulated time, so posts delayed up
        // to that point have happened before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val global = WindowManagerGlobal.getInstance()
        // Takes every window root, dialogs included, not only the activity's decor view; roots
        // that are not shown are dropped.
        val roots = global.viewRootNames.map { global.getRootView(it) }.filter { it.isShown }
        println("Started ${info.name}; on screen:")
        roots.forEach { printTexts(it) }

        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        for (root in roots.filter { it !== decor }) {
            // Each extra window gets the scrim colour over what is drawn so far and is then drawn
            // centred. For example, a 300 px wide dialog on the 720 px wide decor starts at x =
            // 210.
            canvas.drawColor(0x99000000.toInt())
            canvas.save()
            canvas.translate((decor.width - root.width) / 2f, (decor.height - root.height) / 2f)
            root.draw(canvas)
            canvas.restore()
        }
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
