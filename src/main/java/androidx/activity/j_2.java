/*
 * Runs one of several deferred actions on a stored target, chosen by a kind fixed at construction.
 * The actions are frame-view and emoji-loader calls, a billing retry call, a shader uniform
 * update, feeding a bitmap to a filter layer, releasing a video view's surface, and adjusting a
 * list of transitioning views. Each case casts the target, so its type must match the kind.
 */
package androidx.activity;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import androidx.fragment.app.k0_2;

import io.purchasely.google.BillingRepository;
import io.purchasely.views.presentation.containers.FrameView;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import app.effects.OverlayPreset;

import app.shader.TintEffect;

import checks.Checks;

import gpu.filter.GlImageFilter;

import playback.Player;
import playback.SimplePlayer;

import video.VideoSurfaceView;

public final class j_2
  implements Runnable
{
  public final int a_4;
  public final Object b;
  
  public j_2(Object target, int kind)
  {
    this.a_4 = kind;
    this.b = target;
  }
  
  @Override
  public final void run()
  {
    switch (this.a_4)
    {
    // Kinds 0 to 6 have their own cases; any other value takes the default frame-view branch.
    default: 
      FrameView.c((FrameView)this.b);
      return;
    case 6: 
      BillingRepository.RetryPolicies.a((Function0)this.b);
      return;
    case 5: 
      TintEffect tint = (TintEffect)this.b;
      Checks.checkNotNullParameter(tint, "this$0");
      GLES20.glUniform1f(tint.uniformLocation, tint.uniformValue);
      return;
    case 4: 
      OverlayPreset preset = (OverlayPreset)this.b;
      Checks.checkNotNullParameter(preset, "this$0");
      GlImageFilter layer = preset.sourceLayer;
      Bitmap bitmap = preset.presetContext.getBitmap();
      layer.input.setBitmap(bitmap);
      return;
    case 3: 
      VideoSurfaceView view = (VideoSurfaceView)this.b;
      Surface surface = view.surface;
      if (surface != null)
      {
        Player.VideoComponent videoComponent = view.videoComponent;
        if (videoComponent != null)
        {
          SimplePlayer simplePlayer = (SimplePlayer)videoComponent;
          simplePlayer.verifyApplicationThread();
          // The player's surface is cleared only when it is this view's surface, so a surface that
          // was set from elsewhere stays attached.
          if (surface == simplePlayer.videoSurface) {
            simplePlayer.setVideoSurface(null);
          }
        }
        SurfaceTexture surfaceTexture = view.surfaceTexture;
        // The surface is read again here. Both objects are released before the fields are nulled,
        // so a second run finds surface null and does nothing.
        Surface currentSurface = view.surface;
        if (surfaceTexture != null) {
          surfaceTexture.release();
        }
        if (currentSurface != null) {
          currentSurface.release();
        }
        view.surfaceTexture = null;
        view.surface = null;
      }
      return;
    case 2: 
      ArrayList transitioningViews = (ArrayList)this.b;
      Checks.checkNotNullParameter(transitioningViews, "$transitioningViews");
      k0_2.c(transitioningViews, 4);
      return;
    case 1: 
      ((androidx.emoji2.text.k_2.b_2)this.b).c();
      return;
    case 0: 
      k_2.a((k_2)this.b);
      return;
    }
  }
}
