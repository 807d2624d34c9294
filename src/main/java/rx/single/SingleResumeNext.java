/*
 * Subscribes to a source Single and, on error, switches to a fallback Single built from that error
 * by a function, so the downstream observer gets the fallback's outcome instead. One observer
 * object serves as the upstream subscriber, as the downstream's disposable, and as the holder of
 * whichever upstream is current.
 */
package rx.single;

import io.reactivex.disposables.Disposable;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.functions.Function;

import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.exceptions.CompositeException;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.internal.observers.ResumeSingleObserver;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

@SuppressWarnings("all")
public final class SingleResumeNext<T> extends Single<T> {
  
  public final SingleSource<? extends T> source;
  
  public final Function<? super Throwable, ? extends SingleSource<? extends T>> nextFunction;
  
  public SingleResumeNext(SingleSource<? extends T> source, Function<? super Throwable, ? extends SingleSource<? extends T>> nextFunction) {
      this.source = source;
      this.nextFunction = nextFunction;
  }
  
  @Override public final void subscribeActual(SingleObserver<? super T> observer) {
      source.subscribe(new ResumeNextObserver<>(observer, nextFunction));
  }
  
  /**
   * Extends AtomicReference to hold the current upstream disposable; the serialVersionUID is there
   * because AtomicReference is serializable.
   */
  public static final class ResumeNextObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {
      
      private static final long serialVersionUID = -5314538511045349925L;
      
      public final SingleObserver<? super T> downstream;
      
      public final Function<? super Throwable, ? extends SingleSource<? extends T>> nextFunction;
      
      public ResumeNextObserver(SingleObserver<? super T> actual, Function<? super Throwable, ? extends SingleSource<? extends T>> nextFunction) {
          this.downstream = actual;
          this.nextFunction = nextFunction;
      }
      
      @Override
      public final void onSubscribe(Disposable d) {
          // setOnce accepts only the first disposable, so downstream hears of the subscription
          // once, and it gets this object so that disposing reaches whichever source is active.
          if (DisposableHelper.setOnce(this, d)) {
              downstream.onSubscribe(this);
          }
      }
      
      @Override
      public final void onSuccess(T t) {
          downstream.onSuccess(t);
      }
      
      @Override
      public final void onError(Throwable e) {
          SingleSource<? extends T> next;
          
          try {
              // A function that throws, or that returns null, ends the chain with a
              // CompositeException holding the original error first and the new one second.
              next = Objects.requireNonNull(nextFunction.apply(e), "The nextFunction returned a null SingleSource.");
          } catch (Throwable ex) {
              Exceptions.throwIfFatal(ex);
              downstream.onError(new CompositeException(e, ex));
              return;
          }
          
          // The resume observer gets this reference, so the fallback's disposable goes into the
          // same slot and dispose() cancels the fallback too.
          next.subscribe(new ResumeSingleObserver<T>(this, downstream));
      }
      
      @Override
      public final void dispose() {
          DisposableHelper.dispose(this);
      }

      @Override
      public final boolean isDisposed() {
          return DisposableHelper.isDisposed(get());
      }
  }
}
