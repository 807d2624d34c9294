/*
 * Turns an integer resource ID into an android.resource URI under the app's own package name, or
 * null when no resource has that ID.
 */
package app.mapper

import coil.request.Options

import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri

import androidx.core.net.toUri

class ResourceIdToUriMapper : Mapper<Number, Uri?> {

    override fun map(value: Number, options: Options): Uri? {
        val resId = value.toInt()
        // Ensure the resource exists.
        val hasResId = try {
            // An unknown ID throws NotFoundException, which counts as missing here.
            options.context.resources.getResourceEntryName(resId) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
        return if (hasResId) {
            "${ContentResolver.SCHEME_ANDROID_RESOURCE}://${options.context.packageName}/$resId".toUri()
        } else {
            null
        }
    }
}
