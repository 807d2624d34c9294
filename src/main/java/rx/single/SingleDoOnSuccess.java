/*
 * Wraps a Single so a side-effect consumer sees each success value before the downstream observer
 * does; errors and the subscription pass through unchanged.
 */
package rx.single;

import io.reactivex.disposables.Disposable;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.functions.Consumer;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

@SuppressWarnings("all")
public final class SingleDoOnSuccess<T> extends Single<T> {
  
  public final SingleSource<T> source;
  
  public final Consumer<? super T> onSuccess;
  
  public SingleDoOnSuccess(SingleSource<T> source, Consumer<? super T> onSuccess) {
      this.source = source;
      this.onSuccess = onSuccess;
  }
  
  @Override public final void subscribeActual(SingleObserver<? super T> observer) {
      source.subscribe(new DoOnSuccessObserver(observer));
  }
  
  public final class DoOnSuccessObserver implements SingleObserver<T> {
      
      public final SingleObserver<? super T> downstream;
      
      public DoOnSuccessObserver(SingleObserver<? super T> observer) {
          this.downstream = observer;
      }
      
      @Override
      public final void onError(Throwable e) {
          downstream.onError(e);
      }
      
      @Override
      public final void onSuccess(T value) {
          // If the consumer throws, downstream receives that error instead of the value, and the
          // return keeps onSuccess from also being sent, so exactly one terminal signal goes out;
          // fatal errors are rethrown instead.
          try {
              onSuccess.accept(value);
          } catch (Throwable ex) {
              Exceptions.throwIfFatal(ex);
              downstream.onError(ex);
              return;
          }
          
          // The value is forwarded only after the consumer returns normally.
          downstream.onSuccess(value);
      }

      @Override
      public final void onSubscribe(Disposable d) {
          downstream.onSubscribe(d);
      }
  }
}
