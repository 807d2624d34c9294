/*
 * Finds an item's name text, thumbnail and container by id once, and meets ViewDataBinding's
 * contract with overrides that do nothing, because the item has no variables or observed fields.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.priralio.expose.R;

/** Hand-written binding of the item layout (no data-binding code generation in the Maven build). */
public class CropItemBinding extends ViewDataBinding {
    public final TextView textName;
    public final ImageView imageThumbnail;
    public final View layoutItem;

    private CropItemBinding(View root) {
        // Passes no binding component and zero observable local fields.
        super(null, root, 0);
        textName = root.findViewById(R.id.text_name);
        imageThumbnail = root.findViewById(R.id.image_thumbnail);
        layoutItem = root.findViewById(R.id.layout_item);
    }

    public static CropItemBinding bind(View view) {
        return new CropItemBinding(view);
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    /**
     * Returns false for every id, which tells the caller that this binding accepts no variable.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }
    @Override protected void executeBindings() { }
    @Override public void invalidateAll() { }
    /**
     * With nothing ever pending, executePendingBindings has no work to run.
     */
    @Override public boolean hasPendingBindings() { return false; }
}
