/*
 * Completes each subscription synchronously: an empty disposable first, then the value at once, so
 * disposing has no effect.
 */
package rx.single;

import io.reactivex.internal.disposables.EmptyDisposable;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

/** Always emits false. */
@SuppressWarnings("all")
public final class SingleFalse<T> extends Single<T> {
  
  public final T value;
  
  @SuppressWarnings("unchecked")
  public SingleFalse() {
      // The cast is unchecked, so T must be Boolean or a supertype of it for subscribers to use
      // the value.
      this.value = (T)Boolean.FALSE;
  }
  
  @Override
  public final void subscribeActual(SingleObserver<? super T> observer) {
      observer.onSubscribe(EmptyDisposable.INSTANCE);
      observer.onSuccess(value);
  }
}
