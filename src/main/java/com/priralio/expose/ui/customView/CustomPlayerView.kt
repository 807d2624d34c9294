/*
 * Inflates a data-bound layout into this RelativeLayout and sets up its video player and thumbnail
 * image so that both are clipped to a rounded rectangle. The init block inflates the layout,
 * stores the binding in _binding, and then styles both children through the binding. The non-null
 * binding getter throws if it is read while _binding is null. The public playerView and thumbnail
 * getters pass through it, so they throw in the same case. Each read of viewOutlineProvider
 * creates a new RoundOutlineProvider, so the two children get separate instances.
 */
package com.priralio.expose.ui.customView

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Outline
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.priralio.expose.R
import databinding.ViewCustomPlayerBinding

class CustomPlayerView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private val binding: ViewCustomPlayerBinding
        get() = _binding!!

    private val viewOutlineProvider: ViewOutlineProvider
        get() = RoundOutlineProvider()

    val playerView: PlayerView
        get() = binding.playerView

    val thumbnail: ImageView
        get() = binding.imageViewThumbnail

    var _binding: ViewCustomPlayerBinding? = null

    internal class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // 10dp corner radius in pixels
            val cornerRadius = Math.round(10f * (Resources.getSystem().displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
            // The radius comes from the system display metrics, not this view's resources. At 480
            // dpi it works out to 10 × 480/160 = 30 px.
            outline.setRoundRect(0, 0, view.width, view.height, cornerRadius.toFloat())
        }
    }

    init
    {
        val li = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated layout becomes a child of this view rather than
        // being returned detached.
        _binding = DataBindingUtil.inflate<ViewCustomPlayerBinding>(li, R.layout.view_custom_player, this, true, null)
        binding.apply {

            imageViewThumbnail.outlineProvider = viewOutlineProvider
            imageViewThumbnail.clipToOutline = true

            // With a transparent shutter, whatever lies behind the player stays visible until
            // video frames are drawn.
            playerView.setShutterBackgroundColor(Color.TRANSPARENT)
            playerView.outlineProvider = viewOutlineProvider
            // ZOOM fills the whole view and crops the video to keep its aspect ratio, so the
            // rounded clip never shows empty bars.
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            // The outline provider only shapes shadows unless clipToOutline is set; this line
            // makes the rounded corners actually cut the video.
            playerView.clipToOutline = true
        }

    }



}
