/*
 * Holds the folder name TextView for one item, and stubs ViewDataBinding with overrides that do
 * nothing, because the item has no variables.
 */
package databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.priralio.expose.R;

/** Hand-written binding of the item layout (no data-binding code generation in the Maven build). */
public class ItemFolderBinding extends ViewDataBinding {
    public final TextView textViewFolderName;

    private ItemFolderBinding(View root) {
        super(null, root, 0);
        // FolderAdapter.bindItem writes the folder name and its active or inactive colour into
        // this view on every bind.
        textViewFolderName = root.findViewById(R.id.text_view_folder_name);
    }

    public static ItemFolderBinding bind(View view) {
        return new ItemFolderBinding(view);
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    /**
     * Returns false for every variable id, because the layout declares none.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }
    @Override protected void executeBindings() { }
    @Override public void invalidateAll() { }
    @Override public boolean hasPendingBindings() { return false; }
}
