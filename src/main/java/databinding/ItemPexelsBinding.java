/*
 * Holds the single image view of a stock photo item, and stubs ViewDataBinding with no-op
 * overrides because no variables are bound.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.databinding.ViewDataBinding;
import com.priralio.expose.R;

/** Hand-written binding of layout/item_pexels (no data-binding code generation in the Maven build). */
public class ItemPexelsBinding extends ViewDataBinding {
    public final ImageView imageView;

    private ItemPexelsBinding(View root) {
        super(null, root, 0);
        // Null if the bound view has no image_view.
        imageView = root.findViewById(R.id.image_view);
    }

    public static ItemPexelsBinding bind(View view) {
        return new ItemPexelsBinding(view);
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    /**
     * Returns false for every id, so setVariable accepts no variable.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }
    @Override protected void executeBindings() { }
    @Override public void invalidateAll() { }
    @Override public boolean hasPendingBindings() { return false; }
}
