/*
 * Rewrites a name-based android.resource URI of the form package/type/name into the numeric form
 * package/id.
 */
package app.mapper

import coil.request.Options

import android.content.ContentResolver
import android.net.Uri

import androidx.core.net.toUri

class ResourceUriMapper : Mapper<Uri, Uri?> {

    override fun map(value: Uri, options: Options): Uri? {
        // Anything other than the resource scheme with a non-blank authority and exactly two path
        // segments yields null.
        val isValid = value.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
            value.authority?.isNotBlank() == true &&
            value.pathSegments.size == 2
        if (!isValid) return null

        // Convert resource names to resource IDs.
        val packageName = value.authority.orEmpty()
        val resources = options.context.packageManager.getResourcesForApplication(packageName)
        // Segment 0 is the type and segment 1 the name, so drawable/icon looks up icon among
        // drawables.
        val resId = resources.getIdentifier(
            value.pathSegments[1],
            value.pathSegments[0],
            packageName,
        )
        // A zero ID means no match and throws IllegalStateException.
        check(resId != 0) { "Invalid android.resource URI: $value" }

        return "${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$resId".toUri()
    }
}
