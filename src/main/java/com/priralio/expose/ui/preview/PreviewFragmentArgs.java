/*
 * Carries the preview screen's two navigation arguments, a float aspect ratio and a string image
 * URI, in a raw HashMap keyed by the same names the Bundle uses. fromBundle reads both keys from
 * an incoming Bundle and rejects one lacking either key, while toBundle writes back whichever keys
 * the map holds, so the two form a round trip. Builder is the other way in: start from both values
 * or copy an existing instance, change either value with chained setters, then build a new
 * instance from a copy of the builder's map. equals, hashCode and toString compare and print
 * values through the typed getters.
 */
package com.priralio.expose.ui.preview;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PreviewFragmentArgs implements NavArgs {
    /**
     * Keys are "aspectRatio" and "vimageUri"; values are a boxed Float and a String, which the
     * getters cast back.
     */
    private final HashMap arguments = new HashMap();

    private PreviewFragmentArgs() {
    }

    /**
     * Copies the entries into this instance's own map, so Builder setter calls made after build()
     * do not change an instance already built.
     */
    private PreviewFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static PreviewFragmentArgs fromBundle(@NonNull Bundle bundle) {
        PreviewFragmentArgs __result = new PreviewFragmentArgs();
        // Sets the class loader on the Bundle before any value is read from it, so unparceling
        // uses this app's classes.
        bundle.setClassLoader(PreviewFragmentArgs.class.getClassLoader());
        // Only the key's presence is checked, and a missing key throws IllegalArgumentException;
        // for the string key, a value present but null is stored as null.
        if (bundle.containsKey("aspectRatio")) {
            float aspectRatio;
            aspectRatio = bundle.getFloat("aspectRatio");
            __result.arguments.put("aspectRatio", aspectRatio);
        } else {
            throw new IllegalArgumentException("Required argument \"aspectRatio\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("vimageUri")) {
            String vimageUri;
            vimageUri = bundle.getString("vimageUri");
            __result.arguments.put("vimageUri", vimageUri);
        } else {
            throw new IllegalArgumentException("Required argument \"vimageUri\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public float getAspectRatio() {
        // Unboxes the stored Float; fromBundle and both Builder constructors always put this key,
        // so every instance made by the shown code has it.
        return (float) arguments.get("aspectRatio");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getVimageUri() {
        return (String) arguments.get("vimageUri");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Each key is written only when present; since every instance holds both keys, the output
        // always has both, for example aspectRatio 0.75f and the URI string.
        if (arguments.containsKey("aspectRatio")) {
            float aspectRatio = (float) arguments.get("aspectRatio");
            __result.putFloat("aspectRatio", aspectRatio);
        }
        if (arguments.containsKey("vimageUri")) {
            String vimageUri = (String) arguments.get("vimageUri");
            __result.putString("vimageUri", vimageUri);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        PreviewFragmentArgs that = (PreviewFragmentArgs) object;
        // Presence is compared before the value, and Float.compare is used instead of ==, so NaN
        // equals NaN while 0.0f and -0.0f differ.
        if (arguments.containsKey("aspectRatio") != that.arguments.containsKey("aspectRatio")) {
            return false;
        }
        if (Float.compare(that.getAspectRatio(), getAspectRatio()) != 0) {
            return false;
        }
        if (arguments.containsKey("vimageUri") != that.arguments.containsKey("vimageUri")) {
            return false;
        }
        // Null-safe string comparison: two null URIs count as equal, and a null URI never equals a
        // non-null one.
        if (getVimageUri() != null ? !getVimageUri().equals(that.getVimageUri()) : that.getVimageUri() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // floatToIntBits matches the Float.compare used in equals, so 0.0f and -0.0f hash
        // differently, just as they compare unequal.
        result = 31 * result + Float.floatToIntBits(getAspectRatio());
        result = 31 * result + (getVimageUri() != null ? getVimageUri().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PreviewFragmentArgs{"
                + "aspectRatio=" + getAspectRatio()
                + ", vimageUri=" + getVimageUri()
                + "}";
    }

    /**
     * Mutable builder; each setter returns the same Builder, so calls can be chained before
     * build().
     */
    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Copies the original's map, so later setter calls leave the original instance unchanged.
         */
        public Builder(@SuppressWarnings("unused") @NonNull PreviewFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder(float aspectRatio, @NonNull String vimageUri) {
            this.arguments.put("aspectRatio", aspectRatio);
            this.arguments.put("vimageUri", vimageUri);
        }

        @NonNull
        public PreviewFragmentArgs build() {
            PreviewFragmentArgs result = new PreviewFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setAspectRatio(float aspectRatio) {
            this.arguments.put("aspectRatio", aspectRatio);
            return this;
        }

        @NonNull
        public Builder setVimageUri(@NonNull String vimageUri) {
            this.arguments.put("vimageUri", vimageUri);
            return this;
        }

        @SuppressWarnings("unchecked")
        public float getAspectRatio() {
            return (float) arguments.get("aspectRatio");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getVimageUri() {
            return (String) arguments.get("vimageUri");
        }
    }
}
