package com.priralio.expose.select

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.core.os.bundleOf
import com.priralio.expose.MainActivity
import org.robolectric.Robolectric
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.priralio.expose.R
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The device's MediaStore images for a test: rows of DATA / BUCKET_DISPLAY_NAME, filtered by "DATA like ?". */
class TestMediaStore : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        MatrixCursor(projection).apply {
            paths.filter { args == null || it.contains(args[0].trim('%')) }.forEach { path ->
                addRow(projection!!.map { if (it == MediaStore.Images.Media.BUCKET_DISPLAY_NAME) File(path).parentFile!!.name else path })
            }
        }
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        val paths = mutableListOf<String>()
    }
}

/** The app as it starts, then the photo selector for filter cyber_1, opened as the home screen opens it. */
fun openSelector(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    activity.nav.navigate(R.id.action_preset_detail, bundleOf("presetId" to "cyber_1"))
    waitFor()
    return activity
}

fun writePhoto(file: File, width: Int, height: Int): File {
    file.parentFile!!.mkdirs()
    file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** Runs the main looper until [done] holds (background work posts back to it), at most 5 s; without [done], 0.2 s. */
fun waitFor(done: (() -> Boolean)? = null) {
    val end = System.currentTimeMillis() + if (done == null) 200 else 5000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (done?.invoke() == true) return
        Thread.sleep(10)
    } while (System.currentTimeMillis() < end)
}

val FragmentActivity.navHost get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
val FragmentActivity.nav: NavController get() = navHost.navController
val FragmentActivity.screen: Fragment get() = navHost.childFragmentManager.fragments.last()

fun RecyclerView.tap(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView.performClick()
fun View.tap(id: Int) = findViewById<View>(id).performClick()

/** Robolectric makes a new Application per test, but AndroidViewModelFactory keeps the first one in a static. */
fun forgetOldApplication() = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java
    .getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
