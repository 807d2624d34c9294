package com.priralio.pixeljig.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object FileChooser {
    /**
     * The file path behind a file or media content uri, or null.
     */
    fun getPath(context: Context?, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        context?.contentResolver?.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
        }
        return null
    }
}
