/*
 * Shows a saved video preview and handles saving it to the gallery. On view creation the video is
 * sized to the full screen width, with a height taken from the aspect ratio in the navigation
 * arguments. The back, exit, save and share views are then wired to listener objects that receive
 * this fragment. A permission launcher is also registered, and when every requested permission is
 * granted it calls savePreview with the same video path. savePreview runs at most one successful
 * save per fragment instance, because the saved flag gates it.
 */
package com.priralio.expose.ui.preview

import tracking.AnalyticsTracker.firebaseAnalytics
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import android.widget.VideoView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.clicklisteners.ActionClickListener
import app.clicklisteners.FeedbackClickListener
import app.clicklisteners.RateUsClickListener
import app.clicklisteners.ShareClickListener
import com.priralio.expose.R
import com.priralio.expose.VimageZApp
import app.result.RequestPermissionsContract
import app.media.AppPrefs
import app.media.MediaSaver
import preview.PreviewFragmentArgs
import preview.VideoPreparedListener
import java.io.File
import java.io.IOException

class PreviewFragment : Fragment() {

    private val argsDelegate = navArgs<PreviewFragmentArgs>()
    val args: PreviewFragmentArgs get() = argsDelegate.value
    lateinit var videoViewVimage: VideoView
    lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>
    var saved: Boolean = false
    val store = AppPrefs.getInstance(VimageZApp.appContext)

    companion object {
        private val TAG = PreviewFragment::class.simpleName

        // Fallback used when the preferences object is null or the counter key was never written.
        const val DEFAULT_VALUE = 0
    }

    /**
     * Each call that passes the saved guard offers the rate dialog when due, logs a save event and
     * bumps the counter, all before the copy is attempted. A failed copy therefore still counts
     * toward SAVE_COUNT.
     */
    fun savePreview(vimageUri : String) {
        if(saved)
            return

        // offer the rate dialog on every second save until the user has rated
        val curIndex = this.store.sharedPreferences?.getInt("SAVE_COUNT", DEFAULT_VALUE) ?: DEFAULT_VALUE
        // Stored counts of 0, 2 and 4 pass this test and 1 and 3 do not, so the very first save
        // can already offer the dialog.
        if (curIndex % 2 == 0) {
            val clickedYet = this.store.sharedPreferences?.getBoolean("CLICKED_RATE_US", false) ?: false
            if (!clickedYet) {
                val bundle = Bundle();
                try {
                    findNavController().navigate(R.id.preview_to_rate_us, bundle)
                } catch (e: IllegalArgumentException) {
                    // the rate dialog can't be reached from here, so it is skipped
                }
            }
        }

        // A null preset argument is logged as "unknown", so the event always carries a preset_id.
        val presetId = args.presetId ?: "unknown"

        firebaseAnalytics.logEvent("save", Bundle().apply {
            putString("preset_id", presetId)
        })

        //count this save
        this.store.incrementCounter("SAVE_COUNT")

        try {
            val sourceFile = File(vimageUri)

            MediaSaver.saveToGallery(sourceFile, requireContext())

            Toast.makeText(this.context, R.string.save_success_msg, Toast.LENGTH_SHORT).show()

            // This is set only after saveToGallery returns without an IOException, so a failed
            // save can be retried and a successful one turns later calls into no-ops.
            saved = true
        } catch (e: IOException) {
            Toast.makeText(this.context, R.string.save_error_msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        ViewModelProvider(this).get(PreviewViewModel::class.java)
        return inflater.inflate(R.layout.fragment_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        videoViewVimage = view.findViewById(R.id.video_view_vimage)

        val aspectRatio = args.aspectRatio

        val displayMetrics: DisplayMetrics = DisplayMetrics()
        // Without an attached activity the metrics are never filled, widthPixels stays at its
        // default of 0, and the view gets zero width and height.
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

        val videoWidth = displayMetrics.widthPixels

        // the video fills the screen width, its height follows the preset's aspect ratio
        val layoutParams = videoViewVimage.layoutParams
        layoutParams.width = videoWidth
        val width = videoWidth.toFloat()
        // The ratio is width over height: for a width of 1080, a ratio of 0.5 gives 1080 / 0.5 =
        // 2160 and a ratio of 2 gives 1080 / 2 = 540.
        layoutParams.height = (width / aspectRatio).toInt()
        videoViewVimage.layoutParams = layoutParams

        videoViewVimage.requestLayout()

        videoViewVimage.setVideoPath(args.vimageUri)
        videoViewVimage.setOnPreparedListener(VideoPreparedListener(this))
        view.findViewById<ImageView>(R.id.image_view_back).setOnClickListener(ActionClickListener(this, 1))
        view.findViewById<ImageView>(R.id.image_view_exit).setOnClickListener(RateUsClickListener(this, 1))

        view.findViewById<View>(R.id.view_save).setOnClickListener(FeedbackClickListener(this, 1))
        view.findViewById<View>(R.id.view_share).setOnClickListener(ShareClickListener(this, 1))

        // Registering here happens before the fragment is started, which registerForActivityResult
        // requires. The listener classes are handed this fragment and can launch it through the
        // public permissionLauncher field.
        permissionLauncher = registerForActivityResult(RequestPermissionsContract()) { result ->
            if (result.all { (_, isGranted) -> isGranted }) {
                // With an empty result, all returns true, so the save still runs.
                savePreview(args.vimageUri)
            } else {
                Toast.makeText(this.context, R.string.permission_not_granted_msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

}
