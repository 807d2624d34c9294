/*
 * Supplies the saved-state Bundle for one of three owner types chosen by an integer kind: 0 uses a
 * ComponentActivity helper, 1 a fragment-package helper, and any other value the lifecycle-package
 * helper.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.lifecycle.o0_2;
import androidx.savedstate.SavedStateRegistry;

public final class b_2
  implements SavedStateRegistry.SavedStateProvider
{
  public final int a;
  public final Object b;
  
  public b_2(Object target, int kind)
  {
    this.a = kind;
    this.b = target;
  }
  
  @Override
  public final Bundle saveState()
  {
    switch (this.a)
    {
    case 0: 
      return ComponentActivity.f((ComponentActivity)this.b);
    case 1: 
      return androidx.fragment.app.r_2.l((androidx.fragment.app.r_2)this.b);
    default: 
      return o0_2.a((o0_2)this.b);
    }
  }
}
