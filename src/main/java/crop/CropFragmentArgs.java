/*
 * Carries the crop screen's two navigation arguments between a Bundle and typed getters.
 * fromBundle reads a Bundle into the argument map, and toBundle writes the map back out. Builder
 * assembles or edits a set of arguments, and build copies them into a new instance. Both the
 * reading and the writing direction apply the same fallback for presetId.
 */
package crop;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the crop screen. photoUri is required, and presetId falls back to "glitch_1".
 */
public class CropFragmentArgs implements NavArgs {
  /**
   * equals checks which keys are present in this map, so an instance with no presetId key is not
   * equal to one whose presetId is the fallback value.
   */
  private final HashMap arguments = new HashMap();

  private CropFragmentArgs() {
  }

  private CropFragmentArgs(HashMap argumentsMap) {
    // Copies the builder's entries, so later builder calls do not change an instance already
    // built.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static CropFragmentArgs fromBundle(Bundle bundle) {
    CropFragmentArgs __result = new CropFragmentArgs();
    // Sets the class loader so the bundle can resolve its contents with this app's classes before
    // any key is read.
    bundle.setClassLoader(CropFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("photoUri")) {
      String photoUri;
      // A key that is present but holds null is kept as null; only an absent key triggers the
      // exception.
      photoUri = bundle.getString("photoUri");
      __result.arguments.put("photoUri", photoUri);
    } else {
      throw new IllegalArgumentException("Required argument \"photoUri\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("presetId")) {
      String presetId;
      presetId = bundle.getString("presetId");
      __result.arguments.put("presetId", presetId);
    } else {
      // An absent presetId is replaced by the fallback here, so instances read from a bundle
      // always hold a presetId key.
      __result.arguments.put("presetId", "glitch_1");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getPhotoUri() {
    return (String) arguments.get("photoUri");
  }

  @SuppressWarnings("unchecked")
  public String getPresetId() {
    return (String) arguments.get("presetId");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("photoUri")) {
      String photoUri = (String) arguments.get("photoUri");
      __result.putString("photoUri", photoUri);
    }
    // An instance built by Builder without setPresetId has no presetId key, yet its Bundle still
    // receives the fallback while its getPresetId returns null.
    if (arguments.containsKey("presetId")) {
      String presetId = (String) arguments.get("presetId");
      __result.putString("presetId", presetId);
    } else {
      __result.putString("presetId", "glitch_1");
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
    CropFragmentArgs that = (CropFragmentArgs) object;
    if (arguments.containsKey("photoUri") != that.arguments.containsKey("photoUri")) {
      return false;
    }
    if (getPhotoUri() != null ? !getPhotoUri().equals(that.getPhotoUri()) : that.getPhotoUri() != null) {
      return false;
    }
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
    result = 31 * result + (getPhotoUri() != null ? getPhotoUri().hashCode() : 0);
    result = 31 * result + (getPresetId() != null ? getPresetId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CropFragmentArgs{"
        + "photoUri=" + getPhotoUri()
        + ", presetId=" + getPresetId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(CropFragmentArgs original) {
      // Copies the original's entries, so edits made through this builder leave the original
      // unchanged.
      this.arguments.putAll(original.arguments);
    }

    /**
     * Only photoUri is set; presetId stays absent until setPresetId is called.
     */
    public Builder(String photoUri) {
      this.arguments.put("photoUri", photoUri);
    }

    public CropFragmentArgs build() {
      CropFragmentArgs result = new CropFragmentArgs(arguments);
      return result;
    }

    @SuppressWarnings("unchecked")
    public Builder setPhotoUri(String photoUri) {
      this.arguments.put("photoUri", photoUri);
      return this;
    }

    @SuppressWarnings("unchecked")
    public Builder setPresetId(String presetId) {
      this.arguments.put("presetId", presetId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public String getPhotoUri() {
      return (String) arguments.get("photoUri");
    }

    @SuppressWarnings("unchecked")
    public String getPresetId() {
      return (String) arguments.get("presetId");
    }
  }
}
