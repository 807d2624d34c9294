/*
 * Wraps an inflated photo-selector item so the mapper can return it as a data binding. The
 * thumbnail is looked up once when the binding is built; there are no variables or observed
 * fields, so every override reports nothing set, changed or pending.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.databinding.ViewDataBinding;
import com.priralio.expose.R;

/** Hand-written binding of the item layout (no data-binding code generation in the Maven build). */
public class ItemPhotoSelectorBinding extends ViewDataBinding {
    public final ImageView thumbnail;

    private ItemPhotoSelectorBinding(View root) {
        // No component, and zero local fields to observe.
        super(null, root, 0);
        // Null if the root has no view with this id.
        thumbnail = root.findViewById(R.id.thumbnail);
    }

    public static ItemPhotoSelectorBinding bind(View view) {
        return new ItemPhotoSelectorBinding(view);
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override public boolean setVariable(int variableId, Object value) { return false; }
    @Override protected void executeBindings() { }
    @Override public void invalidateAll() { }
    @Override public boolean hasPendingBindings() { return false; }
}
