/*
 * Delivers a synchronously available result for a request code through a registry, either to the
 * key's registered callback or into the pending-results store.
 */
package androidx.activity;

import androidx.activity.result.ActivityResultRegistry;

import app.result.ResultContract;

public final class g_2
  implements Runnable
{
  public final ComponentActivity$b c;
  public final int a;
  public final ResultContract.SynchronousResult b;

  public g_2(ComponentActivity$b owner, int requestCode, ResultContract.SynchronousResult result)
  {
    this.c = owner;
    this.a = requestCode;
    this.b = result;
  }

  @Override
  public final void run()
  {
    ActivityResultRegistry registry = this.c;
    int requestCode = this.a;
    Object value = this.b.value;
    // A request code with no key is not found, and the result is dropped.
    String key = (String)registry.b.get(requestCode);
    if (key != null)
    {
      ActivityResultRegistry.c_2 entry = (ActivityResultRegistry.c_2)registry.f.get(key);
      if (entry != null)
      {
        androidx.activity.result.a callback = entry.a;
        if (callback != null)
        {
          // Removing the key makes delivery one-shot; if the key was not present, the value is
          // discarded and nothing is stored as pending.
          if (registry.e.remove(key)) {
            callback.d(value);
          }
          return;
        }
      }
      // No registered callback: keep the result as pending for the key
      registry.h.remove(key);
      registry.g.put(key, value);
    }
  }
}
