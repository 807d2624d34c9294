/*
 * Wraps a Single so every error passes through an error consumer before it reaches the downstream
 * observer, while success values and the subscription pass straight through.
 */
package rx.single;

import io.reactivex.internal.functions.Functions;

import io.reactivex.disposables.Disposable;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.functions.Consumer;

import io.reactivex.exceptions.CompositeException;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

@SuppressWarnings("all")
public final class SingleDoOnError<T> extends Single<T> {
  
  public final SingleSource<T> source;
  
  public final Consumer<? super Throwable> onError;
  
  public SingleDoOnError(SingleSource<T> source) {
      this.source = source;
      // The consumer is always the library's shared error consumer, since the constructor takes no
      // callback.
      this.onError = Functions.ERROR_CONSUMER;
  }
  
  @Override public final void subscribeActual(SingleObserver<? super T> observer) {
      source.subscribe(new DoOnErrorObserver(observer));
  }
  
  public final class DoOnErrorObserver implements SingleObserver<T> {
      
      public final SingleObserver<? super T> downstream;
      
      public DoOnErrorObserver(SingleObserver<? super T> observer) {
          this.downstream = observer;
      }
      
      @Override
      public final void onError(Throwable e) {
          // If the consumer itself throws a non-fatal error, the two errors are combined, original
          // first, in a CompositeException; fatal errors are rethrown by throwIfFatal and never
          // reach downstream.
          try {
              onError.accept(e);
          } catch (Throwable ex) {
              Exceptions.throwIfFatal(ex);
              e = new CompositeException(e, ex);
          }
          
          downstream.onError(e);
      }
      
      @Override
      public final void onSuccess(T value) {
          downstream.onSuccess(value);
      }

      @Override
      public final void onSubscribe(Disposable d) {
          downstream.onSubscribe(d);
      }
  }
}
