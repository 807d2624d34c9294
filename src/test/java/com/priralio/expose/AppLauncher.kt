/*
 * Launches MainActivity under Robolectric, with the stock-photo API pointed at a local stub server
 * and an optional presetId extra. It lets the main looper run for a second, then writes the
 * window's view tree as indented text and, when png is set, a drawn PNG. The two subclasses only
 * choose png; native graphics are enabled on AppLauncher alone.
 */
package com.priralio.expose

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
 * Starts the app under Robolectric, outside the test suite (surefire's default includes don't match these names):
 *   mvn -q test -Dtest=AppLauncher [-DpresetId=ID]       PNG drawn by native graphics (Linux x86_64) + view tree
 *   mvn -q test -Dtest=AppLauncherText [-DpresetId=ID]   view tree as text only (default graphics; Linux arm64)
 * Output: target/screenshots/main.{png,txt}
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher : Launcher(png = true)

class AppLauncherText : Launcher(png = false)

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class Launcher(private val png: Boolean) {
    private val dir = File(System.getProperty("screenshot.dir", "target/screenshots"))

    @Test
    fun launch() {
        dir.mkdirs()
        val stock = stockapi.StockPhotoServer(File("stubs/stockapi/photos"))
        // SelectorViewModel.stockApiUrl reads this setting, so the selector's requests go to the
        // stub. It is committed synchronously before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("stock_api_url", stock.baseUrl).commit()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        // An empty presetId property adds no extra.
        System.getProperty("presetId")?.takeIf { it.isNotEmpty() }?.let { intent.putExtra("presetId", it) }
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // Runs the tasks posted to the main looper, including delayed ones due within one second
        // of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        save("main", controller.get().window.decorView)
        // The activity is torn down before the stub server stops.
        controller.pause().stop().destroy()
        stock.stop()
    }

    private fun save(name: String, root: View) {
        File(dir, "$name.txt").writeText(dump(root, ""))
        // In text-only mode nothing is drawn; only the .txt path is printed.
        if (!png) return println("Wrote ${File(dir, "$name.txt")}")
        // The bitmap takes the decor view's laid-out size.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote ${File(dir, "$name.png")} (${bitmap.width}x${bitmap.height}) and $name.txt")
    }

    private fun dump(view: View, indent: String): String {
        // Views that are not VISIBLE are dropped together with their whole subtree.
        if (view.visibility != View.VISIBLE) return ""
        // Only positive ids are looked up; a lookup that throws gives no name.
        val id = if (view.id > 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        // Each line holds the class, #id, [left,top widthxheight] and the quoted text; children
        // are indented two more spaces.
        val line = "$indent${view.javaClass.simpleName}$id [${view.left},${view.top} ${view.width}x${view.height}]$text\n"
        val children = (view as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString("") { dump(g.getChildAt(it), "$indent  ") } }
        return line + (children ?: "")
    }
}
