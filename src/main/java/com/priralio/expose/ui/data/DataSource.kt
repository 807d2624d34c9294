/*
 * Builds the preset catalogues for the app: two filter lists and a list of filter groups, all
 * created once in the init block and never reassigned. Display names come from string resources
 * through getPresetName, which needs the Context held by the instance. With a null Context every
 * name becomes an empty string or only its numeric suffix. Each instance owns its own Filter and
 * FilterGroup objects, and because those classes have var fields, callers can change flags such as
 * selected in place through these read-only lists.
 */
package com.priralio.expose.ui.data

import android.content.Context
import com.priralio.expose.R

/**
 * The Context may be null. Only getPresetName reads it, and only while the init block runs. A null
 * Context at construction therefore leaves every filter name without its localized text for the
 * lifetime of this instance.
 */
class DataSource(private var context: Context?) {

    /**
     * The dashboard list holds 23 filters in glitch, cyber, lights, drip and bg runs. Every entry
     * here starts with selected false and premium false.
     */
    val dashboardFilters: List<Filter>
    /**
     * The editor list holds 27 filters. Its ids overlap the dashboard list, but its Filter objects
     * are separate instances, its order differs, and its thumbnails and premium flags can differ.
     * For example, glitch_6 is premium here and free on the dashboard.
     */
    val editorFilters: List<Filter>
    /**
     * There are five groups, and each filter id in both lists starts with one of these group ids
     * followed by an underscore.
     */
    val filterGroups: List<FilterGroup>

    /**
     * The three vals have no initializer, so each must be assigned exactly once in this block. The
     * constructor property context is already set when this block runs, and getPresetName depends
     * on that.
     */
    init {
        // String resource suffixes do not follow the id numbers: glitch_11 uses
        // R.string.glitch_8_name and glitch_8 uses glitch_7_name, so neither can be derived from
        // the other. All four cyber entries share one string and are told apart only by the
        // appended " #1" to " #4".
        dashboardFilters = listOf(
            Filter(id = "glitch_1", name = getPresetName(R.string.glitch_1_name), thumbnailUri = R.drawable.displace, selected = false, premium = false, hasControllers = true),
            Filter(id = "glitch_2", name = getPresetName(R.string.glitch_2_name), thumbnailUri = R.drawable.vintage, selected = false, premium = false, hasControllers = true),
            Filter(id = "glitch_3", name = getPresetName(R.string.glitch_3_name), thumbnailUri = R.drawable.shift, selected = false, premium = false, hasControllers = true),
            Filter(id = "glitch_11", name = getPresetName(R.string.glitch_8_name), thumbnailUri = R.drawable.matrix, selected = false, premium = false, hasControllers = true),
            Filter(id = "glitch_6", name = getPresetName(R.string.glitch_6_name), thumbnailUri = R.drawable.split, selected = false, premium = false, hasControllers = true),
            Filter(id = "glitch_5", name = getPresetName(R.string.glitch_5_name), thumbnailUri = R.drawable.thumbnail_spikes, selected = false, premium = false, hasControllers = true),
            Filter(id = "glitch_8", name = getPresetName(R.string.glitch_7_name), thumbnailUri = R.drawable.oldtv, selected = false, premium = false, hasControllers = true),
            Filter(id = "glitch_4", name = getPresetName(R.string.glitch_4_name), thumbnailUri = R.drawable.trippy, selected = false, premium = false, hasControllers = true),

            Filter(id = "cyber_1", name = getPresetName(R.string.cyber_1_name) + " #1", thumbnailUri = R.drawable.cyber_1, selected = false, premium = false, hasControllers = true),
            Filter(id = "cyber_2", name = getPresetName(R.string.cyber_1_name) + " #2", thumbnailUri = R.drawable.cyber_2, selected = false, premium = false, hasControllers = true),
            Filter(id = "cyber_5", name = getPresetName(R.string.cyber_1_name) + " #3", thumbnailUri = R.drawable.cyber_3, selected = false, premium = false, hasControllers = true),
            Filter(id = "cyber_3", name = getPresetName(R.string.cyber_1_name) + " #4", thumbnailUri = R.drawable.cyber_4, selected = false, premium = false, hasControllers = true),

            Filter(id = "lights_10", name = getPresetName(R.string.lights_7_name), thumbnailUri = R.drawable.police, selected = false, premium = false, hasControllers = true),
            Filter(id = "lights_1", name = getPresetName(R.string.lights_1_name), thumbnailUri = R.drawable.gradient, selected = false, premium = false, hasControllers = true),
            Filter(id = "lights_6", name = getPresetName(R.string.lights_4_name), thumbnailUri = R.drawable.thumbnail_stripes, selected = false, premium = false, hasControllers = false),
            Filter(id = "lights_9", name = getPresetName(R.string.lights_6_name), thumbnailUri = R.drawable.window, selected = false, premium = false, hasControllers = true),
            Filter(id = "lights_5", name = getPresetName(R.string.lights_3_name), thumbnailUri = R.drawable.triangles, selected = false, premium = false, hasControllers = false),
            Filter(id = "lights_7", name = getPresetName(R.string.lights_5_name), thumbnailUri = R.drawable.thumbnail_switch, selected = false, premium = false, hasControllers = true),

            Filter(id = "drip_1", name = getPresetName(R.string.drip_1_name), thumbnailUri = R.drawable.drip_1, selected = false, premium = false, hasControllers = false),
            Filter(id = "drip_2", name = getPresetName(R.string.drip_2_name), thumbnailUri = R.drawable.drip_2, selected = false, premium = false, hasControllers = false),
            Filter(id = "drip_3", name = getPresetName(R.string.drip_3_name), thumbnailUri = R.drawable.drip_3, selected = false, premium = false, hasControllers = false),

            Filter(id = "bg_1", name = getPresetName(R.string.bg_1_name), thumbnailUri = R.drawable.bg1, selected = false, premium = false, hasControllers = false),
            Filter(id = "bg_2", name = getPresetName(R.string.bg_2_name), thumbnailUri = R.drawable.bg2, selected = false, premium = false, hasControllers = false)
        )

        // This list adds glitch_13, glitch_10, lights_3 and lights_8, which are not on the
        // dashboard, giving 23 + 4 = 27 entries. Where two entries share a thumbnail and base
        // name, as glitch_5 and glitch_10 or lights_7 and lights_8 do, only the id and the " #1"/"
        // #2" suffix separate them. Seven entries are premium: glitch_6, glitch_4, glitch_5,
        // cyber_1, lights_9, lights_1 and drip_3.
        editorFilters = listOf(
            Filter(id = "glitch_1", name = getPresetName(R.string.glitch_1_name), thumbnailUri = R.drawable.thumbnail_displace, selected = false, premium = false, hasControllers = true),
            Filter(id = "glitch_6", name = getPresetName(R.string.glitch_6_name), thumbnailUri = R.drawable.thumbnail_split, selected = false, premium = true, hasControllers = true),
            Filter(id = "glitch_8", name = getPresetName(R.string.glitch_7_name), thumbnailUri = R.drawable.thumbnail_oldtv, selected = false, premium = false, hasControllers = true),
            Filter(id = "glitch_11", name = getPresetName(R.string.glitch_8_name), thumbnailUri = R.drawable.thumbnail_matrix, selected = false, premium = false, hasControllers = true),
            Filter(id = "glitch_4", name = getPresetName(R.string.glitch_4_name), thumbnailUri = R.drawable.thumbnail_trippy, selected = false, premium = true, hasControllers = true),
            Filter(id = "glitch_3", name = getPresetName(R.string.glitch_3_name), thumbnailUri = R.drawable.thumbnail_shift, selected = false, premium = false, hasControllers = true),
            Filter(id = "glitch_2", name = getPresetName(R.string.glitch_2_name), thumbnailUri = R.drawable.thumbnail_vintage, selected = false, premium = false, hasControllers = true),
            Filter(id = "glitch_13", name = getPresetName(R.string.glitch_9_name), thumbnailUri = R.drawable.thumbnail_liquidify, selected = false, premium = false, hasControllers = true),
            Filter(id = "glitch_5", name = getPresetName(R.string.glitch_5_name) + " #1", thumbnailUri = R.drawable.thumbnail_spikes, selected = false, premium = true, hasControllers = true),
            Filter(id = "glitch_10", name = getPresetName(R.string.glitch_5_name) + " #2", thumbnailUri = R.drawable.thumbnail_spikes, selected = false, premium = false, hasControllers = true),

            Filter(id = "cyber_1", name = getPresetName(R.string.cyber_1_name) + " #1", thumbnailUri = R.drawable.thumbnail_cyber_1_a, selected = false, premium = true, hasControllers = true),
            Filter(id = "cyber_2", name = getPresetName(R.string.cyber_1_name) + " #2", thumbnailUri = R.drawable.thumbnail_cyber_2, selected = false, premium = false, hasControllers = true),
            Filter(id = "cyber_5", name = getPresetName(R.string.cyber_1_name) + " #3", thumbnailUri = R.drawable.thumbnail_cyber_3, selected = false, premium = false, hasControllers = true),
            Filter(id = "cyber_3", name = getPresetName(R.string.cyber_1_name) + " #4", thumbnailUri = R.drawable.thumbnail_cyber_4, selected = false, premium = false, hasControllers = true),

            Filter(id = "lights_9", name = getPresetName(R.string.lights_6_name), thumbnailUri = R.drawable.thumbnail_window, selected = false, premium = true, hasControllers = true),
            Filter(id = "lights_10", name = getPresetName(R.string.lights_7_name), thumbnailUri = R.drawable.thumbnail_police, selected = false, premium = false, hasControllers = true),
            Filter(id = "lights_1", name = getPresetName(R.string.lights_1_name), thumbnailUri = R.drawable.thumbnail_gradient, selected = false, premium = true, hasControllers = true),
            Filter(id = "lights_3", name = getPresetName(R.string.lights_2_name), thumbnailUri = R.drawable.thumbnail_dual_a, selected = false, premium = false, hasControllers = true),
            Filter(id = "lights_5", name = getPresetName(R.string.lights_3_name), thumbnailUri = R.drawable.thumbnail_triangles, selected = false, premium = false, hasControllers = false),
            Filter(id = "lights_6", name = getPresetName(R.string.lights_4_name), thumbnailUri = R.drawable.thumbnail_stripes, selected = false, premium = false, hasControllers = false),
            Filter(id = "lights_7", name = getPresetName(R.string.lights_5_name) + " #1", thumbnailUri = R.drawable.thumbnail_switch, selected = false, premium = false, hasControllers = true),
            Filter(id = "lights_8", name = getPresetName(R.string.lights_5_name) + " #2", thumbnailUri = R.drawable.thumbnail_switch, selected = false, premium = false, hasControllers = true),

            Filter(id = "drip_1", name = getPresetName(R.string.drip_1_name), thumbnailUri = R.drawable.thumbnail_drip_1, selected = false, premium = false, hasControllers = false),
            Filter(id = "drip_2", name = getPresetName(R.string.drip_2_name), thumbnailUri = R.drawable.thumbnail_drip_2, selected = false, premium = false, hasControllers = false),
            Filter(id = "drip_3", name = getPresetName(R.string.drip_3_name), thumbnailUri = R.drawable.thumbnail_drip_3, selected = false, premium = true, hasControllers = false),

            Filter(id = "bg_1", name = getPresetName(R.string.bg_1_name), thumbnailUri = R.drawable.thumbnail_bg1, selected = false, premium = false, hasControllers = false),
            Filter(id = "bg_2", name = getPresetName(R.string.bg_2_name), thumbnailUri = R.drawable.thumbnail_bg2, selected = false, premium = false, hasControllers = false)
        )

        // Only glitch starts selected, so exactly one group is selected at first. Here name holds
        // a string resource id, not resolved text as Filter.name does, so callers must resolve it
        // themselves.
        filterGroups = listOf(
            FilterGroup(id = "glitch", name = R.string.glitch, selected = true),
            FilterGroup(id = "cyber", name = R.string.cyber, selected = false),
            FilterGroup(id = "lights", name = R.string.lights, selected = false),
            FilterGroup(id = "drip", name = R.string.drip, selected = false),
            FilterGroup(id = "bg", name = R.string.background, selected = false)
        )
    }

    /**
     * Resolves a string resource through the stored Context. With no Context it returns "" instead
     * of throwing, so a suffixed name such as the first cyber entry becomes just " #1".
     */
    private fun getPresetName(stringId: Int): String {
        // The !! is needed because context is a mutable property, which Kotlin cannot smart-cast
        // after the null check. The check and the getString call are two separate reads of the
        // property.
        return if (this.context != null) this.context!!.getString(stringId) else ""
    }
}
