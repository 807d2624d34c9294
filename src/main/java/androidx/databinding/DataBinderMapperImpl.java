/*
 * Maps a layout resource id to the binding for an inflated view. The one-view lookup checks the
 * ids in turn: the custom player layout gets a binding built with the component, four item layouts
 * bind the view alone, and any other id yields null. View arrays and BR ids also give null, and
 * every tag maps to layout id 0.
 */
package androidx.databinding;

import android.view.View;

import com.priralio.expose.R;

import databinding.ViewCustomPlayerBinding;

/** What the data-binding compiler generates: the binding class for each data-binding layout. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.view_custom_player) {
            return new ViewCustomPlayerBinding(component, view);
        }
        // These four are built from the view only, so the component is not passed on.
        if (layoutId == R.layout.item_photo_selector) return app.databinding.ItemPhotoSelectorBinding.bind(view);
        if (layoutId == R.layout.item_folder) return databinding.ItemFolderBinding.bind(view);
        if (layoutId == R.layout.item_crop) return databinding.CropItemBinding.bind(view);
        if (layoutId == R.layout.item_pexels) return databinding.ItemPexelsBinding.bind(view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
