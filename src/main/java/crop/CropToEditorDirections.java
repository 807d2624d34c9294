/*
 * Describes the navigation from the crop screen to the editor as an action id plus a Bundle.
 * getArguments copies a key from the public map only when that key was put there, so an absent key
 * is left out of the Bundle rather than written as null.
 */
package crop;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.priralio.expose.R;

import java.util.HashMap;

/**
 * Navigation from the crop screen to the editor (crop_to_editor) with photoRatio, presetId and
 * bitmapString, the keys app.editor.EditorFragmentArgs reads.
 */
public class CropToEditorDirections implements NavDirections {
    public final HashMap arguments = new HashMap();

    @Override
    public int getActionId() {
        return R.id.crop_to_editor;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (arguments.containsKey("photoRatio")) {
            // The map is raw, so a non-Float under photoRatio throws ClassCastException here, and
            // a null value throws NullPointerException when it is unboxed.
            bundle.putFloat("photoRatio", (Float) arguments.get("photoRatio"));
        }
        if (arguments.containsKey("presetId")) {
            bundle.putString("presetId", (String) arguments.get("presetId"));
        }
        if (arguments.containsKey("bitmapString")) {
            bundle.putString("bitmapString", (String) arguments.get("bitmapString"));
        }
        return bundle;
    }
}
