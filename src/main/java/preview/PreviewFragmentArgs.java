/*
 * Carries the navigation arguments of a preview screen in a map keyed by argument name. fromBundle
 * is the only code here that fills the map, and the getters, equals, hashCode and toString all
 * read back through it.
 */
package preview;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class PreviewFragmentArgs implements NavArgs {
    public final HashMap values = new HashMap();

    public static PreviewFragmentArgs fromBundle(Bundle bundle) {
        PreviewFragmentArgs args = new PreviewFragmentArgs();
        // Setting the class loader first lets the bundle unpack its contents with this app's
        // classes before any key is read.
        bundle.setClassLoader(PreviewFragmentArgs.class.getClassLoader());
        // Each of the three arguments is required: a missing key throws before the args object is
        // returned, while a present but null string is stored as null.
        if (!bundle.containsKey("aspectRatio")) {
            throw new IllegalArgumentException("Required argument \"aspectRatio\" is missing and does not have an android:defaultValue");
        }
        args.values.put("aspectRatio", Float.valueOf(bundle.getFloat("aspectRatio")));
        if (!bundle.containsKey("vimageUri")) {
            throw new IllegalArgumentException("Required argument \"vimageUri\" is missing and does not have an android:defaultValue");
        }
        args.values.put("vimageUri", bundle.getString("vimageUri"));
        if (!bundle.containsKey("presetId")) {
            throw new IllegalArgumentException("Required argument \"presetId\" is missing and does not have an android:defaultValue");
        }
        args.values.put("presetId", bundle.getString("presetId"));
        return args;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PreviewFragmentArgs previewFragmentArgs = (PreviewFragmentArgs) obj;
        // Both the presence of each key and its value must match; aspect ratios use Float.compare,
        // so NaN equals NaN and 0.0 differs from -0.0.
        if (this.values.containsKey("aspectRatio") != previewFragmentArgs.values.containsKey("aspectRatio") || Float.compare(getAspectRatio(), previewFragmentArgs.getAspectRatio()) != 0 || this.values.containsKey("vimageUri") != previewFragmentArgs.values.containsKey("vimageUri")) {
            return false;
        }
        if (getVimageUri() == null ? previewFragmentArgs.getVimageUri() != null : !getVimageUri().equals(previewFragmentArgs.getVimageUri())) {
            return false;
        }
        if (this.values.containsKey("presetId") != previewFragmentArgs.values.containsKey("presetId")) {
            return false;
        }
        return getPresetId() == null ? previewFragmentArgs.getPresetId() == null : getPresetId().equals(previewFragmentArgs.getPresetId());
    }

    public float getAspectRatio() {
        // Unboxing throws NullPointerException if the map has no aspectRatio entry.
        return ((Float) this.values.get("aspectRatio")).floatValue();
    }

    public String getPresetId() {
        return (String) this.values.get("presetId");
    }

    public String getVimageUri() {
        return (String) this.values.get("vimageUri");
    }

    public int hashCode() {
        // Standard 31-multiplier mix seeded with 31 for the aspectRatio bits, with null strings
        // counted as 0, covering the same fields equals compares.
        return ((((Float.floatToIntBits(getAspectRatio()) + 31) * 31) + (getVimageUri() != null ? getVimageUri().hashCode() : 0)) * 31) + (getPresetId() != null ? getPresetId().hashCode() : 0);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("PreviewFragmentArgs{aspectRatio=");
        builder.append(getAspectRatio());
        builder.append(", vimageUri=");
        builder.append(getVimageUri());
        builder.append(", presetId=");
        builder.append(getPresetId());
        builder.append("}");
        return builder.toString();
    }
}
