/*
 * Once the media player is prepared, turns on looping and starts the preview fragment's video
 * view; if that view property has not been set yet, Kotlin's uninitialized-property exception is
 * thrown instead.
 */
package preview;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.priralio.expose.ui.preview.PreviewFragment;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final PreviewFragment previewFragment;

    public VideoPreparedListener(PreviewFragment previewFragment) {
        this.previewFragment = previewFragment;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
        VideoView videoView = previewFragment.videoViewVimage;
        if (videoView != null) {
            videoView.start();
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("videoViewVimage");
            throw null;
        }
    }
}
