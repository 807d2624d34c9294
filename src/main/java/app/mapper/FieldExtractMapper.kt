/*
 * Unwraps a ValueHolder to its content, which may be null; options are ignored.
 */
package app.mapper

import coil.request.Options

import data.ValueHolder

class FieldExtractMapper : Mapper<ValueHolder, Any?> {

    override fun map(value: ValueHolder, options: Options): Any? {
        return value.content
    }
}
