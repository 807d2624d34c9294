/*
 * Reads the editor screen's navigation arguments from a Bundle into a map, fills defaults for
 * absent keys, and exposes them through typed getters. fromBundle is the only place values are
 * stored, and it always stores all three keys, so the getters, equals, hashCode and toString rely
 * on those keys being present. Equality and hashing use the same three values, with the float
 * compared by bit pattern.
 */
package app.editor;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class EditorFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name. presetId and bitmapString hold a String or null, and photoRatio
     * holds a Float.
     */
    public final HashMap arguments = new HashMap();

    public static EditorFragmentArgs fromBundle(Bundle bundle) {
        EditorFragmentArgs editorFragmentArgs = new EditorFragmentArgs();
        // Sets the class loader the bundle uses when it unparcels its values.
        bundle.setClassLoader(EditorFragmentArgs.class.getClassLoader());
        // A present key wins even when its value is unusable: a null presetId throws instead of
        // falling back to glitch_1.
        if (bundle.containsKey("presetId")) {
            String string = bundle.getString("presetId");
            if (string != null) {
                editorFragmentArgs.arguments.put("presetId", string);
            } else {
                throw new IllegalArgumentException("Argument \"presetId\" is marked as non-null but was passed a null value.");
            }
        } else {
            editorFragmentArgs.arguments.put("presetId", "glitch_1");
        }
        if (bundle.containsKey("photoRatio")) {
            // Bundle.getFloat returns 0.0f when the key holds a value that is not a float.
            editorFragmentArgs.arguments.put("photoRatio", Float.valueOf(bundle.getFloat("photoRatio")));
        } else {
            editorFragmentArgs.arguments.put("photoRatio", Float.valueOf(1.0f));
        }
        if (bundle.containsKey("bitmapString")) {
            // bitmapString is null both when the key is absent and when it is stored as null, so
            // its getter may return null.
            editorFragmentArgs.arguments.put("bitmapString", bundle.getString("bitmapString"));
        } else {
            editorFragmentArgs.arguments.put("bitmapString", null);
        }
        return editorFragmentArgs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || EditorFragmentArgs.class != obj.getClass()) {
            return false;
        }
        EditorFragmentArgs editorFragmentArgs = (EditorFragmentArgs) obj;
        // Instances from fromBundle hold all three keys, so these presence checks pass and the
        // value checks decide.
        if (this.arguments.containsKey("presetId") != editorFragmentArgs.arguments.containsKey("presetId")) {
            return false;
        }
        if (getPresetId() == null ? editorFragmentArgs.getPresetId() != null : !getPresetId().equals(editorFragmentArgs.getPresetId())) {
            return false;
        }
        if (this.arguments.containsKey("photoRatio") != editorFragmentArgs.arguments.containsKey("photoRatio")) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. This matches
        // floatToIntBits in hashCode, so equal objects hash alike.
        if (Float.compare(editorFragmentArgs.getPhotoRatio(), getPhotoRatio()) != 0) {
            return false;
        }
        if (this.arguments.containsKey("bitmapString") != editorFragmentArgs.arguments.containsKey("bitmapString")) {
            return false;
        }
        if (getBitmapString() == null ? editorFragmentArgs.getBitmapString() != null : !getBitmapString().equals(editorFragmentArgs.getBitmapString())) {
            return false;
        }
        return true;
    }

    public final String getBitmapString() {
        return (String) this.arguments.get("bitmapString");
    }

    public final float getPhotoRatio() {
        // Unboxes the stored Float, which throws NullPointerException if the key is absent;
        // fromBundle always sets it.
        return ((Float) this.arguments.get("photoRatio")).floatValue();
    }

    public final String getPresetId() {
        return (String) this.arguments.get("presetId");
    }

    @Override
    public final int hashCode() {
        int presetIdHash;
        int bitmapStringHash = 0;
        if (getPresetId() != null) {
            presetIdHash = getPresetId().hashCode();
        } else {
            presetIdHash = 0;
        }
        // Computes ((presetHash + 31) * 31 + ratioBits) * 31 + bitmapHash with wrapping int
        // arithmetic. For example, a null presetId, ratio 0.0f (bits 0) and a null bitmapString
        // give 31 * 31 * 31 = 29791.
        int partial = (Float.floatToIntBits(getPhotoRatio()) + ((presetIdHash + 31) * 31)) * 31;
        if (getBitmapString() != null) {
            bitmapStringHash = getBitmapString().hashCode();
        }
        return partial + bitmapStringHash;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("EditorFragmentArgs{presetId=");
        builder.append(getPresetId());
        builder.append(", photoRatio=");
        builder.append(getPhotoRatio());
        builder.append(", bitmapString=");
        builder.append(getBitmapString());
        builder.append("}");
        return builder.toString();
    }
}
