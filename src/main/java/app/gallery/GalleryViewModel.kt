/*
 * Reads the device's images through MediaStore and publishes two LiveData lists: folder names and
 * image file paths. Each query runs on the calling thread. A coroutine in viewModelScope on the IO
 * dispatcher then walks the cursor, closes it and posts the result. The first read of images loads
 * every image, and later calls to loadGalleryImages with a folder name post a filtered list to the
 * same LiveData. The first read of folders scans all images once to build the folder list.
 */
package app.gallery

import android.app.Application
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GalleryViewModel(application: Application) : AndroidViewModel(application) {

    val images: MutableLiveData<List<String>> by lazy {
        val liveData = MutableLiveData<List<String>>()
        // First access starts an unfiltered load, and its result is posted through images to this
        // LiveData.
        loadGalleryImages(application, null)
        liveData
    }

    val folders: MutableLiveData<List<String>> by lazy {
        val liveData = MutableLiveData<List<String>>()

        // The query runs on the thread that first reads folders; only reading the rows happens in
        // the launched coroutine. A null cursor leaves items null, and an empty list is posted.
        val cursor: Cursor? = application.contentResolver?.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.BUCKET_ID
                ),
                null,
                null,
                null
        )

        viewModelScope.launch(Dispatchers.IO) {
            val items = cursor?.run {
                mutableListOf<String>().apply {
                    // The first entry is always "all", which loadGalleryImages treats as no
                    // filter.
                    add("all")
                    val pathList = mutableListOf<String>()
                    while (cursor.moveToNext()) {
                        try {
                            // getColumnIndexOrThrow throws IllegalArgumentException for a missing
                            // column, and a null name or path ends in an exception caught below.
                            // Any failure is logged and reported to Crashlytics, and only this row
                            // is skipped.
                            val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
                            val dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
                            // Keeps the path up to and including the bucket folder. For example,
                            // DATA /storage/emulated/0/DCIM/Camera/a.jpg with name Camera gives
                            // /storage/emulated/0/DCIM/Camera/. If the name is not in the path,
                            // indexOf returns -1, substring throws and the row is skipped.
                            val imgPath = dataPath.substring(0, dataPath.indexOf("$name/")) + "$name/"

                            // Duplicates are found by path, not name, so two buckets of one name
                            // in different places both appear. The app's own "Vimages" folder is
                            // left out.
                            if (!pathList.contains(imgPath) && !imgPath.endsWith("Vimages/")) {
                                pathList.add(imgPath)
                                add(name)
                            }
                        } catch (e: StringIndexOutOfBoundsException) {
                            Log.d(TAG, e.toString())
                            FirebaseCrashlytics.getInstance().recordException(e)
                        } catch (e: IllegalArgumentException) {
                            Log.d(TAG, e.toString())
                            FirebaseCrashlytics.getInstance().recordException(e)
                        } catch (e: Exception) {
                            Log.d(TAG, e.toString())
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }.apply {
                    // close() resolves to the cursor, the run receiver, because the list has no
                    // close; toList then hands out a read-only copy.
                    close()
                }.let { it.toList() }
            }
            folders.postValue(items.orEmpty())
        }

        liveData
    }

    fun loadGalleryImages(application: Context, folderName: String?) {
        var selection: String? = null
        var selectionArgs: Array<String>? = null

        // A null, empty or "all" name leaves the query unfiltered. Otherwise the name matches as a
        // substring anywhere in the path, so "Camera" also matches a folder such as MyCamera2.
        if (!folderName.isNullOrEmpty() && folderName != "all") {
            selection = MediaStore.Images.Media.DATA + " like ? "
            selectionArgs = arrayOf("%${folderName}%")
        }

        val cursor: Cursor? = application.contentResolver?.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                selection,
                selectionArgs,
                MediaStore.Images.Media.DATE_TAKEN + " ASC"
        )

        viewModelScope.launch(Dispatchers.IO) {
            val items = cursor?.run {
                val pathList = mutableListOf<String>()
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                while (moveToNext()) {
                    cursor.getString(columnIndex).let { path ->
                        if (!path.endsWith(".gif")) {
                            pathList.add(path)
                        }
                    }
                }
                close()
                // Rows come oldest first by DATE_TAKEN, so reversing puts the newest image first.
                pathList.reversed().toList()
            }

            images.postValue(items.orEmpty())
        }
    }

    companion object {

        val TAG = GalleryViewModel::class.simpleName
    }
}
