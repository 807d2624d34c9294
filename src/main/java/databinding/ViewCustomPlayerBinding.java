/*
 * Holds the player view and its thumbnail image from view_custom_player. Unlike the item bindings,
 * its constructor is public and takes a binding component, and every ViewDataBinding hook does
 * nothing.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.priralio.expose.R;

/** Data binding of layout view_custom_player (no variables). */
public class ViewCustomPlayerBinding extends ViewDataBinding {
    @NonNull
    public final PlayerView playerView;
    @NonNull
    public final ImageView imageViewThumbnail;

    public ViewCustomPlayerBinding(Object bindingComponent, View root) {
        // Zero observable local fields, so onFieldChange has nothing to be called for.
        super(bindingComponent, root, 0);
        playerView = root.findViewById(R.id.player_view);
        imageViewThumbnail = root.findViewById(R.id.image_view_thumbnail);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns false for every id: the layout has no variables to set.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever pending, so executePendingBindings does no work.
        return false;
    }
}
