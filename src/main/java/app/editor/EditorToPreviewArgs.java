/*
 * Describes a navigation action to the preview screen carrying aspectRatio, vimageUri and
 * presetId, and turns them into a Bundle when navigation asks for arguments. The constructor
 * stores all three keys, nulls included, so getArguments, equals, hashCode and toString always
 * find them. The action id R.id.editor_to_preview is fixed and forms part of both the hash and the
 * string form.
 */
package app.editor;

import android.os.Bundle;

import com.priralio.expose.R;

import androidx.navigation.NavDirections;

import java.util.HashMap;

public final class EditorToPreviewArgs implements NavDirections {
    /**
     * Holds a Float for aspectRatio, and a String or null for each of the other two keys.
     */
    public final HashMap arguments;

    public EditorToPreviewArgs(float aspectRatio, String vimageUri, String presetId) {
        this.arguments = new HashMap();
        this.arguments.put("aspectRatio", Float.valueOf(aspectRatio));
        this.arguments.put("vimageUri", vimageUri);
        this.arguments.put("presetId", presetId);
    }

    @Override
    public final Bundle getArguments() {
        // A new Bundle is built on each call, so changes made to a returned bundle do not reach
        // this object.
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("aspectRatio")) {
            bundle.putFloat("aspectRatio", ((Float) this.arguments.get("aspectRatio")).floatValue());
        }
        if (this.arguments.containsKey("vimageUri")) {
            // A null vimageUri is still put, so the receiving side sees the key with a null value
            // rather than no key; presetId is handled the same way.
            bundle.putString("vimageUri", (String) this.arguments.get("vimageUri"));
        }
        if (this.arguments.containsKey("presetId")) {
            bundle.putString("presetId", (String) this.arguments.get("presetId"));
        }
        return bundle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || EditorToPreviewArgs.class != obj.getClass()) {
            return false;
        }
        EditorToPreviewArgs editorToPreviewArgs = (EditorToPreviewArgs) obj;
        if (this.arguments.containsKey("aspectRatio") != editorToPreviewArgs.arguments.containsKey("aspectRatio")) {
            return false;
        }
        // Float.compare separates 0.0f from -0.0f and treats NaN as equal to NaN, which is
        // consistent with floatToIntBits in hashCode.
        if (Float.compare(editorToPreviewArgs.getAspectRatio(), getAspectRatio()) != 0) {
            return false;
        }
        if (this.arguments.containsKey("vimageUri") != editorToPreviewArgs.arguments.containsKey("vimageUri")) {
            return false;
        }
        if (getVimageUri() == null ? editorToPreviewArgs.getVimageUri() != null : !getVimageUri().equals(editorToPreviewArgs.getVimageUri())) {
            return false;
        }
        if (this.arguments.containsKey("presetId") != editorToPreviewArgs.arguments.containsKey("presetId")) {
            return false;
        }
        if (getPresetId() == null ? editorToPreviewArgs.getPresetId() != null : !getPresetId().equals(editorToPreviewArgs.getPresetId())) {
            return false;
        }
        return true;
    }

    @Override
    public final int getActionId() {
        return R.id.editor_to_preview;
    }

    public final float getAspectRatio() {
        return ((Float) this.arguments.get("aspectRatio")).floatValue();
    }

    public final String getPresetId() {
        return (String) this.arguments.get("presetId");
    }

    public final String getVimageUri() {
        return (String) this.arguments.get("vimageUri");
    }

    @Override
    public final int hashCode() {
        int vimageUriHash;
        // The full hash is (((ratioBits + 31) * 31 + uriHash) * 31 + presetHash) * 31 + actionId
        // with wrapping int arithmetic. Ratio 0.0f with both strings null gives 31 * 31 * 31 * 31
        // = 923521, plus the action id.
        int ratioHash = Float.floatToIntBits(getAspectRatio()) + 31;
        int presetIdHash = 0;
        if (getVimageUri() != null) {
            vimageUriHash = getVimageUri().hashCode();
        } else {
            vimageUriHash = 0;
        }
        int partial = (ratioHash * 31) + vimageUriHash;
        if (getPresetId() != null) {
            presetIdHash = getPresetId().hashCode();
        }
        return (((partial * 31) + presetIdHash) * 31) + R.id.editor_to_preview;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder().append("EditorToPreview(actionId=").append(R.id.editor_to_preview).append("){aspectRatio=");
        builder.append(getAspectRatio());
        builder.append(", vimageUri=");
        builder.append(getVimageUri());
        builder.append(", presetId=");
        builder.append(getPresetId());
        builder.append("}");
        return builder.toString();
    }
}
