/*
 * Runs one of several small deferred actions on a stored target, chosen by an integer kind fixed
 * at construction. The actions set shader float uniforms, push a preset's bitmap into a filter or
 * scene, execute a sync task, rethrow a stored exception, finish stream or media-source
 * preparation, drive process lifecycle events, or refresh a toolbar or activity menu. Each case
 * casts the target without checking, so the target's runtime type must match the kind.
 */
package androidx.activity;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.exoplayer2.source.dash.DashMediaSource;

import app.effects.DualColorCyclePreset;
import app.effects.JniScenePreset;

import app.shader.LutEffect;
import app.shader.SpotlightEffect;
import app.shader.UniformEffect;

import async.TaskQueue;

import checks.Checks;

import gpu.filter.GlImageFilter;

import hls.StreamWrapper;

import sync.SyncTask;

public final class d
  implements Runnable
{
  /**
   * Selects the case in run(); kinds 0 to 10 have their own branches, and any other value falls to
   * the default uniform update.
   */
  public final int a_4;
  public final Object b;
  
  public d(Object target, int kind)
  {
    this.a_4 = kind;
    this.b = target;
  }
  
  @Override
  public final void run()
  {
    switch (this.a_4)
    {
    default: 
    {
      SpotlightEffect spotlight = (SpotlightEffect)this.b;
      Checks.checkNotNullParameter(spotlight, "this$0");
      // glUniform1f acts on the program current in the calling thread's GL context, so this must
      // run on the GL thread with the right program in use.
      GLES20.glUniform1f(spotlight.uniformLocation, spotlight.uniformValue);
      return;
    }
    case 10: 
    {
      LutEffect lut = (LutEffect)this.b;
      Checks.checkNotNullParameter(lut, "this$0");
      GLES20.glUniform1f(lut.uniformLocation, lut.uniformValue);
      return;
    }
    case 9: 
    {
      UniformEffect effect = (UniformEffect)this.b;
      Checks.checkNotNullParameter(effect, "this$0");
      GLES20.glUniform1f(effect.uniformLocation, effect.uniformValue);
      return;
    }
    case 8: 
    {
      JniScenePreset preset = (JniScenePreset)this.b;
      JniScenePreset.Companion companion = JniScenePreset.Companion;
      Checks.checkNotNullParameter(preset, "this$0");
      JniScenePreset.scene.setBitmap(true, true, preset.presetContext.getBitmap());
      return;
    }
    case 7: 
    {
      DualColorCyclePreset preset = (DualColorCyclePreset)this.b;
      Checks.checkNotNullParameter(preset, "this$0");
      GlImageFilter layer = preset.secondaryLayer;
      Bitmap bitmap = preset.presetContext.getBitmap();
      layer.input.setBitmap(bitmap);
      return;
    }
    case 6: 
    {
      SyncTask task = (SyncTask)this.b;
      Object lock = SyncTask.LOCK;
      task.execute(false);
      return;
    }
    case 5: 
    {
      RuntimeException exception = (RuntimeException)this.b;
      int mode = TaskQueue.MODE;
      // Rethrows on whatever thread runs this runnable, so a failure captured elsewhere surfaces
      // there.
      throw exception;
    }
    case 4: 
    {
      StreamWrapper wrapper = (StreamWrapper)this.b;
      // The flag is set before maybeFinishPrepare so that call sees the sample queues as built.
      wrapper.sampleQueuesBuilt = true;
      wrapper.maybeFinishPrepare();
      return;
    }
    case 3: 
    {
      DashMediaSource source = (DashMediaSource)this.b;
      int ignored = DashMediaSource.L;
      source.s();
      return;
    }
    case 2: 
    {
      ProcessLifecycleOwner owner = (ProcessLifecycleOwner)this.b;
      ProcessLifecycleOwner.b_2 companion = ProcessLifecycleOwner.i;
      Checks.checkNotNullParameter(owner, "this$0");
      // The pause check comes first because it can set c, which lets the stop check below fire in
      // the same run, giving ON_PAUSE then ON_STOP in that order.
      if (owner.b == 0)
      {
        owner.c = true;
        owner.f.f(Lifecycle.Event.ON_PAUSE);
      }
      if ((owner.a_4 == 0) && (owner.c))
      {
        owner.f.f(Lifecycle.Event.ON_STOP);
        owner.d = true;
      }
      return;
    }
    case 1: 
      ((Toolbar)this.b).c();
      return;
    case 0: 
      ((ComponentActivity)this.b).invalidateMenu();
      return;
    }
  }
}
