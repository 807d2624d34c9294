/*
 * Holds one preset's id, display name, drawable resource id and its selected, premium and
 * controller flags.
 */
package com.priralio.expose.ui.data

data class Filter(var id: String,
                  var name: String,
                  var thumbnailUri: Int,
                  var selected: Boolean,
                  var premium: Boolean,
                  var hasControllers: Boolean)
{}
