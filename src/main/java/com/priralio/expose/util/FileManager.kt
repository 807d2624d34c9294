package com.priralio.expose.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.nio.channels.FileChannel
import java.text.SimpleDateFormat
import java.util.Date

object FileManager {
    /**
     * With a null context or no external files dir, the prefix renders as the text "null".
     */
    fun getVimageFile(context: Context?, name: String) = "${context?.getExternalFilesDir(null)?.absolutePath ?: null}/${name}$EXTENSION_MP4"

    /**
     * Copies vmg into the Expose folder at the external storage root. Returns the copy, or null
     * when that folder cannot be created.
     */
    fun saveVimage(vmg: File): File? {
        val exposeFolder = File(Environment.getExternalStorageDirectory().toString() + File.separator + EXPOSE_DIR)
        if (!exposeFolder.exists()) exposeFolder.mkdir()
        val savedExposeFolder = File(Environment.getExternalStorageDirectory().toString() + File.separator + EXPOSE_DIR + File.separator)
        return exportFile(vmg, savedExposeFolder)
    }

    private fun exportFile(src: File, dst: File): File? {
        // Returns null only when the folder is missing and cannot be created.
        if ((!dst.exists() && !dst.mkdir()))
            return null

        // Second resolution, so two exports within one second get the same name and the later one
        // truncates the earlier.
        val date = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val file = File(dst.path + File.separator + "${EXPOSE_DIR}_$date${EXTENSION_MP4}")
        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null

        try {
            inChannel = FileInputStream(src).channel
            outChannel = FileOutputStream(file).channel
        }
        catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        try {
            inChannel?.transferTo(0, inChannel.size(), outChannel)
        } finally {
            inChannel?.close()
            outChannel?.close()
        }

        return file
    }

    const val EXPOSE_DIR = "Expose"
    const val EXTENSION_MP4 = ".mp4"
}
