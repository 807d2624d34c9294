/*
 * Builds the navigation actions that leave the editor screen. One goes to the preview screen and
 * carries an aspect ratio and an image URI string; the other goes to the purchase screen with no
 * arguments. EditorToPreview keeps its arguments in a map keyed by name and copies them into a
 * Bundle when navigation asks for them.
 */
package com.priralio.expose.ui.editor;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.priralio.expose.R;

import java.util.HashMap;

public class EditorFragmentDirections {
  private EditorFragmentDirections() {
  }

  @NonNull
  public static EditorToPreview editorToPreview(float aspectRatio, @NonNull String vimageUri) {
    return new EditorToPreview(aspectRatio, vimageUri);
  }

  @NonNull
  public static NavDirections editorToPurchase() {
    return new ActionOnlyNavDirections(R.id.action_navigation_editor_to_purchasely);
  }

  public static class EditorToPreview implements NavDirections {
    /**
     * Raw map keyed by argument name; the float is stored boxed and unboxed by the casts in the
     * getters.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Both keys are set here, so every instance holds aspectRatio and vimageUri from the start;
     * the setters only overwrite them.
     */
    private EditorToPreview(float aspectRatio, @NonNull String vimageUri) {
      this.arguments.put("aspectRatio", aspectRatio);
      this.arguments.put("vimageUri", vimageUri);
    }

    @NonNull
    public EditorToPreview setAspectRatio(float aspectRatio) {
      this.arguments.put("aspectRatio", aspectRatio);
      return this;
    }

    @NonNull
    public EditorToPreview setVimageUri(@NonNull String vimageUri) {
      this.arguments.put("vimageUri", vimageUri);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      // A fresh Bundle is built on each call, so changes to the returned Bundle do not reach this
      // object.
      Bundle __result = new Bundle();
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

    @SuppressWarnings("unchecked")
    public float getAspectRatio() {
      return (float) arguments.get("aspectRatio");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getVimageUri() {
      return (String) arguments.get("vimageUri");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      EditorToPreview that = (EditorToPreview) object;
      if (arguments.containsKey("aspectRatio") != that.arguments.containsKey("aspectRatio")) {
        return false;
      }
      // Float.compare, unlike ==, treats 0.0f and -0.0f as different and NaN as equal to itself,
      // which matches the floatToIntBits used in hashCode.
      if (Float.compare(that.getAspectRatio(), getAspectRatio()) != 0) {
        return false;
      }
      if (arguments.containsKey("vimageUri") != that.arguments.containsKey("vimageUri")) {
        return false;
      }
      if (getVimageUri() != null ? !getVimageUri().equals(that.getVimageUri()) : that.getVimageUri() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For aspectRatio 1.0f, floatToIntBits gives 1065353216, so result becomes 31 + 1065353216 =
      // 1065353247 before the URI hash is mixed in.
      result = 31 * result + (Float.floatToIntBits(getAspectRatio()));
      result = 31 * result + (getVimageUri() != null ? getVimageUri().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "EditorToPreview(actionId=" + getActionId() + "){"
          + "aspectRatio=" + getAspectRatio()
          + ", vimageUri=" + getVimageUri()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.editor_to_preview;
    }
  }
}
