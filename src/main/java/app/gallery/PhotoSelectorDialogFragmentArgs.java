/*
 * Holds the photo selector dialog's navigation arguments in a map keyed by argument name, and
 * presetId is the only argument read. fromBundle builds an instance from a Bundle and supplies a
 * default preset when the key is absent. The getter, equals, hashCode and toString all read
 * presetId through that map.
 */
package app.gallery;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class PhotoSelectorDialogFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    public static PhotoSelectorDialogFragmentArgs fromBundle(Bundle bundle) {
        PhotoSelectorDialogFragmentArgs __result = new PhotoSelectorDialogFragmentArgs();
        bundle.setClassLoader(PhotoSelectorDialogFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("presetId")) {
            String presetId;
            presetId = bundle.getString("presetId");
            // A key that is present but holds null is rejected, while a missing key falls back to
            // the default below.
            if (presetId == null) {
                throw new IllegalArgumentException("Argument \"presetId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("presetId", presetId);
        } else {
            __result.arguments.put("presetId", "glitch_1");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public String getPresetId() {
        // Returns null for an instance made with the constructor, since only fromBundle fills the
        // map.
        return (String) arguments.get("presetId");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PhotoSelectorDialogFragmentArgs that = (PhotoSelectorDialogFragmentArgs) object;
        // Two instances are unequal when only one of their maps holds the key, even if both
        // getters return the same value.
        if (arguments.containsKey("presetId") != that.arguments.containsKey("presetId")) {
            return false;
        }
        if (getPresetId() != null ? !getPresetId().equals(that.getPresetId()) : that.getPresetId() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With a null presetId the result stays 31 * 1 + 0 = 31.
        result = 31 * result + (getPresetId() != null ? getPresetId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PhotoSelectorDialogFragmentArgs{"
                + "presetId=" + getPresetId()
                + "}";
    }
}
