/*
 * Maps preset ids to new scene compositions for a PresetContext. Several ids share one class and
 * differ only in constructor arguments, such as a boolean flag, an asset folder name, a drawable
 * or a number. For example, "bg_1" and "lights_5" both use "bg1" with 50 but build different
 * classes. Each call constructs a fresh instance, and nothing is cached.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.pixeljig.scene.SceneComposition
import com.priralio.pixeljig.scene.view.Image

object PresetLoader {
    fun selectPreset(presetId: String?, presetContext: PresetContext): SceneComposition {
        // A null or unlisted id falls to else and throws an Exception naming the id, so a null
        // shows as 'null'. This includes gaps such as "glitch_9" or "glitch_12". "drip_1" and
        // "drip_2" pass "drip2" and "drip3", which gives PaintSceneComposition 150 and 300 frames.
        return when (presetId) {
            "glitch_1" -> BgGlitchSceneComposition1(presetContext)
            "glitch_2" -> BgGlitchSceneComposition2(presetContext)
            "glitch_3" -> BgGlitchSceneComposition3(presetContext)
            "glitch_4" -> BgGlitchSceneComposition4(presetContext)
            "glitch_5" -> BgGlitchSceneComposition5(presetContext)
            "glitch_6" -> BgGlitchSceneComposition6(presetContext, false)
            "glitch_7" -> BgGlitchSceneComposition6(presetContext, true)
            "glitch_8" -> BgGlitchSceneComposition7(presetContext)
            "glitch_10" -> BgGlitchSceneComposition8(presetContext)
            "glitch_11" -> MatrixSceneComposition(presetContext)
            "glitch_13" -> BgGlitchSceneComposition9(presetContext)

            "bg_1" -> LiveBgComposition(presetContext, "bg1", Image.ScaleType.FitHeight, false, 50)
            "bg_2" -> LiveBgComposition(presetContext, "bg2", Image.ScaleType.FitHeight, false,  150)

            "lights_1" -> Neon2SceneComposition(presetContext, false)
            "lights_2" -> Neon2SceneComposition(presetContext, true)
            "lights_3" -> Neon3SceneComposition(presetContext, false)
            "lights_4" -> Neon3SceneComposition(presetContext, true)
            "lights_5" -> BgRemoveComposition(presetContext, "bg1", false, 50)
            "lights_6" -> BgRemoveComposition(presetContext, "bg2", false, 150)
            "lights_7" -> ColorSwitchSceneComposition(presetContext)
            "lights_8" -> ColorSwitchSplitSceneComposition(presetContext)
            "lights_9" -> Neon4SceneComposition(presetContext)
            "lights_10" -> Neon5SceneComposition(presetContext)

            // Cyberpunk.
            "cyber_1" -> CyberpunkSceneComposition(presetContext, R.drawable.neon_bg)
            "cyber_2" -> CyberpunkSceneComposition(presetContext, R.drawable.cyber_neon_triangle)
            "cyber_5" -> CyberpunkSceneComposition(presetContext, R.drawable.cyber_bg_simple)

            "cyber_3" -> Cyberpunk2SceneComposition(presetContext)
            "cyber_4" -> Cyberpunk3SceneComposition(presetContext)

            "drip_1" -> PaintSceneComposition(presetContext, "drip2")
            "drip_2" -> PaintSceneComposition(presetContext, "drip3")
            "drip_3" -> DripSceneComposition(presetContext, "drip1")
            else -> throw Exception("Preset '$presetId' not found")
        }
    }
}
