/*
 * Parses any string into a Uri without validating it.
 */
package app.mapper

import coil.request.Options

import android.net.Uri

import androidx.core.net.toUri

class StringToUriMapper : Mapper<String, Uri> {
    override fun map(value: String, options: Options): Uri = value.toUri()
}
