/*
 * Maps a preset key to a newly built BaseEffect, handing the same PresetContext to every effect it
 * creates. Several keys share one class and differ only in arguments. For example, "split" and
 * "glitch_7" both build SplitPreset, with "glitch_7" skipping the photo layer, and the ring keys
 * pair separate back and fore videos for ShaderFilter. The context should be prepared first, since
 * "hall" reads its photoRatio here.
 */
package app.effects

import com.priralio.expose.R
import core.BaseEffect

/**
 * Creates presets.
 */
object PresetFactory {
    /**
     * Creates a preset effect.
     */
    fun createPreset(key: String?, info: PresetContext): BaseEffect {
        // Each call constructs a new effect, but every JniScenePreset ("80s_space",
        // "retro_sunset", "kings_gambit", "faded") drives the one JNIScene held in that class's
        // companion object. "hall" uses a strict comparison: a photoRatio of 1.5 gives 1, while a
        // square ratio of 1.0, which is also the unprepared default, gives 2. Any key not listed,
        // including null, falls through to the exception with the key in its message.
        return when (key) {
            "clouds_2" -> ShaderFilter(
                info,
                "video/clouds_2.mp4",
                "video/clouds_2.mp4",
                11,
                0
            )
            "80s_space" -> JniScenePreset(info, "80s_space.json")
            "film_overlay_2" -> ShaderFilter(
                info,
                "video/film_overlay_2.mp4",
                "video/film_overlay_2.mp4",
                17,
                1500
            )
            "stripes" -> ImageOverlayPreset(info, "bg2")
            "triangles" -> ImageOverlayPreset(info, "bg1")
            "split" -> SplitPreset(info, false)
            "dual" -> GammaColorFilter(info, useAltSource = false)
            "spike_1" -> SpikePreset(info)
            "spike_2" -> WavePreset(info)
            "matrix" -> FallingTextFilter(info)
            "vintage" -> ScanlinesPreset(info)
            "shadows_1" -> LightLeakBlindsEffect(info)
            "gradient" -> IntensityColorFilter(info, useAltSource = false)
            "lights_2" -> IntensityColorFilter(info, useAltSource = true)
            "police" -> GrainSpeedEffect(info)
            "trippy" -> InvertedNoisePreset(info)
            "positions" -> StickerPreset(info)
            "displace" -> NoisePreset(info)
            "color_shift" -> FadePreset(info)
            "window" -> IntensityNoiseEffect(info)
            "film" -> FilmStripEffect(info)
            "glitch_7" -> SplitPreset(info, true)
            "lights_4" -> GammaColorFilter(info, useAltSource = true)
            "ring_1" -> ShaderFilter(
                info,
                "video/ring_1_back.mp4",
                "video/ring_1_fore.mp4",
                5,
                1250
            )
            "ring_2" -> ShaderFilter(
                info,
                "video/ring_2_back.mp4",
                "video/ring_2_fore.mp4",
                5,
                1250
            )
            "ring_3" -> ShaderFilter(
                info,
                "video/ring_3_back.mp4",
                "video/ring_3_fore.mp4",
                5,
                1000
            )
            "ring_4" -> ShaderFilter(
                info,
                "video/ring_4_back.mp4",
                "video/ring_4_fore.mp4",
                5,
                1250
            )
            "switch_1" -> ColorCyclePreset(info)
            "switch_2" -> DualColorCyclePreset(info)
            "retro_sunset" -> JniScenePreset(info, "retro_sunset.json")
            "kings_gambit" -> JniScenePreset(info, "chess.json")
            "hall" -> BackgroundLutFilter(info, "bg2", if (info.photoRatio > 1f) 1 else 2)
            "tunnel" -> BackgroundLutFilter(info, "bg1", 2)
            "bars_1" -> BackgroundLutFilter(info, "bg3", 2)
            "grunge_1" -> PaintPreset(info, "drip2", PaintBackground.BLACK)
            "grunge_2" -> PaintPreset(info, "drip2", PaintBackground.WHITE)
            "grunge_3" -> PaintPreset(info, "drip2", PaintBackground.PAPER)
            "paint_1" -> PaintPreset(info, "drip3", PaintBackground.BLACK)
            "paint_2" -> PaintPreset(info, "drip3", PaintBackground.WHITE)
            "paint_3" -> PaintPreset(info, "drip3", PaintBackground.PAPER)
            "vhs" -> VhsNoisePreset(info)
            "faded" -> JniScenePreset(info, "vhs.json")
            "cyber_1" -> BlendPreset(info, R.drawable.neon_bg)
            "cyber_2" -> BlendPreset(info, R.drawable.cyber_neon_triangle)
            "cyber_3" -> BlendPreset(info, R.drawable.cyber_bg_simple)
            "cyber_4" -> GlitchPreset(info)
            "cyber_5" -> NeonTrianglePreset(info)
            "cyber_6" -> OverlayPreset(info, R.drawable.neon_smoke_bg)
            "cyber_7" -> OverlayPreset(info, R.drawable.neon_bg_5)
            "cyber_8" -> LutNoisePreset(info)
            "old_tv_1" -> VintagePreset(info)
            "creep" -> DripFilter(info)
            "things" -> ParticleSpotlightPreset(info)
            else -> throw Exception("Preset '$key' not found")
        }
    }
}
