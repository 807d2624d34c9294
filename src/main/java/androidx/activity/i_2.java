/*
 * Runs one of several deferred actions on a stored target, selected by a kind fixed at
 * construction. The actions refresh a frame view, set shader uniforms, feed a bitmap to a filter
 * layer, rebuild document overlays for every user with queued mutations, start a scheduled task,
 * update a time bar or media source, load an emoji font and report to its callback, or drain one
 * pending runnable. Each case casts the target without checking, so its type must match the kind.
 */
package androidx.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.opengl.GLES20;

import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.DefaultTimeBar;

import io.purchasely.views.presentation.containers.FrameView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import app.effects.BlendPreset;

import app.shader.CellRainFilter;
import app.shader.TextureOverlayFilter;

import auth.User;

import checks.Checks;

import fonts.FontInfo;

import gpu.filter.GlImageFilter;

import localstore.DocumentCache;
import localstore.LocalDocumentsView;
import localstore.OverlayMigration;
import localstore.RowConsumer;
import localstore.Scheduler;
import localstore.SqliteMutationQueue;
import localstore.SqliteOverlayCache;
import localstore.SqlitePersistence;

import model.DocumentKey;

import mutation.MutationBatch;

import tracing.Tracing;

import typeface.FontFiles;
import typeface.TypefaceFactory;

public final class i_2
  implements Runnable
{
  public final int a_4;
  public final Object b;
  
  public i_2(Object target, int kind)
  {
    this.a_4 = kind;
    this.b = target;
  }
  
  @Override
  public final void run()
  {
    // Kinds 0 to 8 have their own cases; any other value takes the default frame-view branch.
    switch (this.a_4)
    {
    default: 
      FrameView.d((FrameView)this.b);
      return;
    case 8: 
    {
      CellRainFilter filter = (CellRainFilter)this.b;
      Checks.checkNotNullParameter(filter, "this$0");
      GLES20.glUniform1f(filter.uniformLocation, filter.uniformValue);
      return;
    }
    case 7: 
    {
      TextureOverlayFilter filter = (TextureOverlayFilter)this.b;
      Checks.checkNotNullParameter(filter, "this$0");
      // Three uniforms are set in one pass; the viewport array must hold at least two entries,
      // since indexes 0 and 1 are read.
      GLES20.glUniform1f(filter.timeLocation, filter.time);
      int viewportLocation = filter.viewportLocation;
      float[] viewportSize = filter.viewportSize;
      GLES20.glUniform2f(viewportLocation, viewportSize[0], viewportSize[1]);
      GLES20.glUniform1f(filter.intensityLocation, filter.intensity);
      return;
    }
    case 6: 
    {
      BlendPreset preset = (BlendPreset)this.b;
      Checks.checkNotNullParameter(preset, "this$0");
      GlImageFilter layer = preset.frontLayer;
      Bitmap bitmap = preset.presetContext.getBitmap();
      layer.input.setBitmap(bitmap);
      return;
    }
    case 5: 
    {
      OverlayMigration migration = (OverlayMigration)this.b;
      Objects.requireNonNull(migration);
      HashSet<String> userIds = new HashSet<>();
      // Collects every distinct uid from mutation_queues into the set through the row consumer, so
      // each user is handled once below.
      migration.persistence.query("SELECT DISTINCT uid FROM mutation_queues").forEach(new RowConsumer(userIds, 1));
      DocumentCache remoteDocuments = migration.persistence.remoteDocuments;
      for (String uid : userIds)
      {
        User user = new User(uid);
        SqlitePersistence queuePersistence = migration.persistence;
        queuePersistence.getIndexManager(user);
        SqliteMutationQueue mutationQueue = new SqliteMutationQueue(queuePersistence, queuePersistence.serializer, user);
        Set<DocumentKey> keys = new HashSet<>();
        // Unions the document keys touched by all of this user's mutation batches; a user whose
        // queue has no batches yields an empty key set.
        for (MutationBatch batch : (ArrayList<MutationBatch>)(ArrayList)mutationQueue.getAllMutationBatches()) {
          keys.addAll(batch.getKeys());
        }
        SqlitePersistence overlayPersistence = migration.persistence;
        SqliteOverlayCache overlayCache = new SqliteOverlayCache(overlayPersistence, overlayPersistence.serializer, user);
        // Overlays are recomputed from the remote documents plus this user's queued mutations and
        // saved into the user's overlay cache.
        new LocalDocumentsView(remoteDocuments, mutationQueue, overlayCache, migration.persistence.getIndexManager(user)).recalculateAndSaveOverlays(keys);
      }
      SqlitePersistence persistence = migration.persistence;
      Object[] args = new Object[1];
      int ignored = android.support.v4.media.a.a_4;
      args[0] = "BUILD_OVERLAYS";
      // The BUILD_OVERLAYS row is deleted only after the loop over users finishes; if an exception
      // escapes earlier, the row stays.
      persistence.execute("DELETE FROM data_migrations WHERE migration_name = ?", args);
      return;
    }
    case 4: 
      ((Scheduler)this.b).task.start();
      return;
    case 3: 
    {
      DefaultTimeBar timeBar = (DefaultTimeBar)this.b;
      int ignored = DefaultTimeBar.L;
      timeBar.h(false);
      return;
    }
    case 2: 
    {
      SsMediaSource source = (SsMediaSource)this.b;
      int ignored = SsMediaSource.x;
      source.o();
      return;
    }
    case 1: 
    {
      androidx.emoji2.text.k_2.b_2 loader = (androidx.emoji2.text.k_2.b_2)this.b;
      synchronized (loader.d)
      {
        // With no callback registered there is nothing to report to, so the load is skipped; the
        // check runs under lock d, which also guards each later callback read.
        if (loader.h == null) {
          return;
        }
      }
      try
      {
        FontInfo font = loader.d();
        int resultCode = font.resultCode;
        if (resultCode == 2) {
          synchronized (loader.d) {}
        }
        // Any nonzero result code aborts the load, and the outer catch turns that exception into a
        // failure callback.
        if (resultCode != 0) {
          throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
        }
        androidx.emoji2.text.n_2 metadataRepo;
        try
        {
          int outerLevel = Tracing.LEVEL;
          ((Tracing.Section)null).begin("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
          androidx.emoji2.text.k_2.a helper = loader.c;
          Context context = loader.a;
          Objects.requireNonNull(helper);
          FontInfo[] fonts = { font };
          Typeface typeface = TypefaceFactory.IMPL.createFromFontInfo(context, fonts, 0);
          ByteBuffer buffer = FontFiles.mmap(loader.a, font.uri);
          // Both the typeface and the mapped font buffer are needed to build the metadata
          // repository; if either is null, the load fails.
          if ((buffer == null) || (typeface == null)) {
            throw new RuntimeException("Unable to open file.");
          }
          try
          {
            ((Tracing.Section)null).begin("EmojiCompat.MetadataRepo.create");
            metadataRepo = new androidx.emoji2.text.n_2(typeface, androidx.emoji2.text.m.a(buffer));
          }
          catch (Throwable innerError)
          {
            int innerLevel = Tracing.LEVEL;
            ((Tracing.Section)null).end();
            throw innerError;
          }
          ((Tracing.Section)null).end();
        }
        catch (Throwable outerError)
        {
          int outerLevel = Tracing.LEVEL;
          ((Tracing.Section)null).end();
          throw outerError;
        }
        ((Tracing.Section)null).end();
        synchronized (loader.d)
        {
          // The callback is read again under the lock rather than reused from the first check, and
          // a null callback receives nothing.
          androidx.emoji2.text.e_2.h_2 callback = loader.h;
          if (callback != null) {
            callback.b(metadataRepo);
          }
        }
        // loader.b() is called after both success and failure reporting, so every path past the
        // early return reaches it.
        loader.b();
      }
      catch (Throwable error)
      {
        synchronized (loader.d)
        {
          androidx.emoji2.text.e_2.h_2 callback = loader.h;
          if (callback != null) {
            callback.a(error);
          }
        }
        loader.b();
      }
      return;
    }
    case 0: 
    {
      ComponentActivity.f_2 executor = (ComponentActivity.f_2)this.b;
      Runnable pending = executor.b;
      if (pending != null)
      {
        // The pending runnable is cleared only after it runs; if it throws, the field keeps it.
        pending.run();
        executor.b = null;
      }
      return;
    }
    }
  }
}
