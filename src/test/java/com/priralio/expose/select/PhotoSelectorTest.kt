/*
 * Covers the photo selector sheet opened for filter cyber_1: the media permission request that
 * comes before it, the gallery read from a content provider under the media authority, the system
 * picker behind the folder button, and the stock tab served by a local StockPhotoServer. Before
 * each test the cached ViewModel Application is cleared and TestMediaStore.paths is refilled with
 * four PNG files in the Camera and Shots folders, one of them named .gif. The provider is then
 * registered so MediaStore queries reach it. Lists that load in the background are polled with
 * waitFor conditions on adapter counts. The server is kept in a field so the @After hook can stop
 * it even after a failed assertion.
 */
package com.priralio.expose.select

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priralio.expose.MainActivity
import com.priralio.expose.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stockapi.StockPhotoServer
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoSelectorTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private var server: StockPhotoServer? = null

    @Before
    fun mediaStore() {
        forgetOldApplication()
        // paths lives in a companion object and outlasts each test, so rows from an earlier test
        // would leak in without this clear.
        TestMediaStore.paths.clear()
        for (name in listOf("Camera/a.jpg", "Camera/b.png", "Shots/c.jpg", "Shots/d.gif")) {
            TestMediaStore.paths += writePhoto(File(app.filesDir, "DCIM/$name"), 80, 120).path
        }
        // Registering under the "media" authority sends the app's MediaStore image queries to
        // TestMediaStore.
        Robolectric.setupContentProvider(TestMediaStore::class.java, "media")
    }

    @After
    fun stopServer() {
        // Null unless the test opened the stock tab.
        server?.stop()
    }

    private fun openSheet(): View {
        activity = openSelector()
        return activity.screen.requireView()
    }

    /**
     * Shared check that crop is current and received cyber_1 with the expected photo URI.
     */
    private fun assertCropOpened(photoUri: String) {
        assertEquals(R.id.navigation_crop, activity.nav.currentDestination!!.id)
        val args = activity.nav.currentBackStackEntry!!.arguments!!
        assertEquals("cyber_1", args.getString("presetId"))
        assertEquals(photoUri, args.getString("photoUri"))
    }

    /** Started with a presetId extra, the app opens that filter as a tap does: it asks for the media permission. */
    private fun answerPermission(result: Int) {
        val intent = Intent(app, MainActivity::class.java).putExtra("presetId", "cyber_1")
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor()
        // Setup with the presetId extra made the activity ask for the permission; the shadow
        // records that request.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions.toList())
        // Feeds the answer back with the recorded request code, so the activity's handler runs as
        // if the user had answered.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        waitFor()
    }

    @Test
    fun grantingTheMediaPermissionOpensTheSelectorForTheFilterOnce() {
        answerPermission(PackageManager.PERMISSION_GRANTED)
        // A grant goes straight to the selector with the filter's presetId as its argument.
        assertEquals(R.id.navigation_photo_selector, activity.nav.currentDestination!!.id)
        assertEquals("cyber_1", activity.nav.currentBackStackEntry!!.arguments!!.getString("presetId"))
        // The system keeps the grant; crop's exit lands on home, which does not open the filter again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val photos = activity.screen.requireView().findViewById<RecyclerView>(R.id.recycler_view_photos)
        // Three photos: four files minus d.gif.
        waitFor { photos.adapter!!.itemCount == 3 }
        photos.tap(0)
        waitFor()
        activity.screen.requireView().tap(R.id.image_view_exit)
        waitFor()
        // Home stays current after the exit, so the presetId extra is not acted on a second time.
        assertEquals(R.id.navigation_home, activity.nav.currentDestination!!.id)
    }

    @Test
    fun denyingTheMediaPermissionOnlyShowsAToast() {
        answerPermission(PackageManager.PERMISSION_DENIED)
        // A denial only shows this string resource and leaves home in place.
        assertEquals(app.getString(R.string.info_camera_permission_denied), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.navigation_home, activity.nav.currentDestination!!.id)
    }

    @Test
    fun galleryShowsImagesWithoutGifsAndFoldersWithoutTheAppsOwn() {
        // A file in a Vimages folder, which the folder list must leave out.
        val saved = writePhoto(File(app.filesDir, "DCIM/Vimages/e.jpg"), 80, 120).path
        TestMediaStore.paths += saved
        val sheet = openSheet()
        val photos = sheet.findViewById<RecyclerView>(R.id.recycler_view_photos)
        val folders = sheet.findViewById<RecyclerView>(R.id.recycler_view_folders)
        // Four photos are a, b, c and e; three folders are the "all" entry plus Camera and Shots,
        // with Vimages absent.
        waitFor { photos.adapter!!.itemCount == 4 && folders.adapter!!.itemCount == 3 }
        // With paths [a, b, c, d, e] the expected order is e, c, b, a: the reverse of the
        // provider's row order, with the gif skipped.
        assertEquals(listOf(saved) + TestMediaStore.paths.take(3).reversed(), (0..3).map { (photos.adapter as photoselect.PhotoPathAdapter).items[it] })
        assertEquals(listOf("all", "Camera", "Shots"), (folders.adapter as folders.FolderAdapter).items)
    }

    @Test
    fun tappingAFolderShowsItsImagesAndMarksIt() {
        val sheet = openSheet()
        val photos = sheet.findViewById<RecyclerView>(R.id.recycler_view_photos)
        val folders = sheet.findViewById<RecyclerView>(R.id.recycler_view_folders)
        waitFor { folders.adapter!!.itemCount == 3 }
        // Index 2 is Shots; TestMediaStore trims the % around the selection argument and keeps
        // paths that contain it.
        folders.tap(2)
        waitFor { photos.adapter!!.itemCount == 1 }
        // Shots holds c.jpg and d.gif, so only c.jpg (paths[2]) is left.
        assertEquals(TestMediaStore.paths[2], (photos.adapter as photoselect.PhotoPathAdapter).items[0])
        assertEquals(2, (folders.adapter as folders.FolderAdapter).selectedIndex)
    }

    @Test
    fun tappingAGalleryImageOpensCrop() {
        val photos = openSheet().findViewById<RecyclerView>(R.id.recycler_view_photos)
        waitFor { photos.adapter!!.itemCount == 3 }
        photos.tap(0)
        waitFor()
        // Position 0 is c.jpg, the first entry once the rows are reversed.
        assertCropOpened(TestMediaStore.paths[2])
    }

    @Test
    fun folderButtonPicksAnImageForCrop() {
        val sheet = openSheet()
        sheet.tap(R.id.button_folder)
        val cancelled = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, cancelled.intent.action)
        assertEquals("image/*", cancelled.intent.type)
        // A cancelled pick leaves the selector current.
        shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null)
        waitFor()
        assertEquals(R.id.navigation_photo_selector, activity.nav.currentDestination!!.id)

        val picked = Uri.parse("content://com.example.photos/42")
        // A 90×60 PNG that the shadow resolver serves for the picked content URI.
        val bytes = ByteArrayOutputStream().also { android.graphics.Bitmap.createBitmap(90, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        shadowOf(app.contentResolver).registerInputStreamSupplier(picked) { bytes.inputStream() }
        sheet.tap(R.id.button_folder)
        // The second launch is answered RESULT_OK, with the URI as the result data.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        waitFor()
        // Crop gets the content URI string itself, not a file path.
        assertCropOpened(picked.toString())
    }

    private fun openStock(): View {
        server = StockPhotoServer(File("stubs/stockapi/photos"))
        // commit writes the server's base URL synchronously, before the sheet is opened.
        app.getSharedPreferences("settings", 0).edit().putString("stock_api_url", server!!.baseUrl).commit()
        val sheet = openSheet()
        sheet.tap(R.id.button_stock)
        return sheet
    }

    @Test
    fun stockTabLoadsCategoriesAndPages() {
        val sheet = openStock()
        val photos = sheet.findViewById<RecyclerView>(R.id.recycler_view_photos)
        val folders = sheet.findViewById<RecyclerView>(R.id.recycler_view_folders)
        // The first page holds exactly PER_PAGE items.
        waitFor { photos.adapter!!.itemCount == StockPhotoServer.PER_PAGE }
        assertEquals(listOf("All", "Popular", "Sky", "Nature", "People", "Summer"), (folders.adapter as folders.FolderAdapter).items)
        // Scrolling far past the end triggers the next page; a count of 15 shows that more results
        // were appended.
        photos.scrollBy(0, 10000)
        waitFor { photos.adapter!!.itemCount == 15 }
        assertEquals(15, photos.adapter!!.itemCount)
        folders.tap(2)
        waitFor { photos.adapter!!.itemCount == 3 }
        // Index 2 is Sky, and every item's src must come from the Sky folder.
        assertTrue((photos.adapter as photoselect.MediaItemAdapter).items.all { it.src.contains("/Sky/") })
    }

    @Test
    fun tappingAStockPhotoDownloadsItForCrop() {
        val sheet = openStock()
        val photos = sheet.findViewById<RecyclerView>(R.id.recycler_view_photos)
        waitFor { photos.adapter!!.itemCount > 0 }
        photos.tap(1)
        // The overlay appears at once, before the download finishes.
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.loading_background).visibility)
        waitFor { activity.nav.currentDestination!!.id == R.id.navigation_crop }
        val file = File(app.getDir("pexels", 0), "tmp_pexels.png")
        assertCropOpened(file.path)
        // The item at position 1 is nature_2.png; the downloaded temp file must match it byte for
        // byte in length.
        assertEquals(File("stubs/stockapi/photos/Nature/nature_2.png").length(), file.length())
    }

    @Test
    fun failedStockDownloadLeavesTheSheetUsable() {
        val sheet = openStock()
        val photos = sheet.findViewById<RecyclerView>(R.id.recycler_view_photos)
        waitFor { photos.adapter!!.itemCount > 0 }
        // With the server stopped, the download fails.
        server!!.stop()
        photos.tap(0)
        val overlay = sheet.findViewById<View>(R.id.loading_background)
        waitFor { overlay.visibility == View.GONE }
        assertEquals(View.GONE, overlay.visibility)
        // On failure the overlay is hidden and the sheet stays current instead of opening crop.
        assertEquals(R.id.navigation_photo_selector, activity.nav.currentDestination!!.id)
        sheet.tap(R.id.button_gallery)
        // The gallery tab still responds after the failure.
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.gallery_active_view).visibility)
    }

    @Test
    fun hideButtonClosesTheSheet() {
        openSheet().tap(R.id.button_hide)
        waitFor()
        // takeIf yields null when there is no destination or a different one, so this passes once
        // the selector is no longer current.
        assertNull(activity.nav.currentDestination?.takeIf { it.id == R.id.navigation_photo_selector })
    }
}
