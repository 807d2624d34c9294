/*
 * Builds navigation directions from the home screen: an argument-free action toward purchase, and
 * a preset-detail action with a photo URI and a preset id, both optional. ActionPresetDetail
 * collects values through chained setters into a map. The navigation library reads them back as a
 * Bundle through getArguments, along with the destination from getActionId. When no preset id has
 * been set, the Bundle gets "glitch_1", while getPresetId still returns null.
 */
package homescreen;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.priralio.expose.R;

import java.util.HashMap;

public class HomeFragmentDirections {
    private HomeFragmentDirections() {
    }

    @NonNull
    public static ActionPresetDetail actionPresetDetail() {
        return new ActionPresetDetail();
    }

    @NonNull
    public static NavDirections actionNavigationHomeToNavigationPurchase() {
        return new ActionOnlyNavDirections(R.id.action_navigation_home_to_navigation_purchase);
    }

    public static class ActionPresetDetail implements NavDirections {
        /**
         * Holds only the keys a setter has put; the map is empty at creation.
         */
        private final HashMap arguments = new HashMap();

        private ActionPresetDetail() {
        }

        @NonNull
        public ActionPresetDetail setPhotoUri(@NonNull String photoUri) {
            this.arguments.put("photoUri", photoUri);
            return this;
        }

        @NonNull
        public ActionPresetDetail setPresetId(@NonNull String presetId) {
            this.arguments.put("presetId", presetId);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // photoUri is left out of the Bundle entirely when it was never set, rather than being
            // written as null.
            if (this.arguments.containsKey("photoUri")) {
                __outBundle.putString("photoUri", (String) this.arguments.get("photoUri"));
            }
            if (this.arguments.containsKey("presetId")) {
                __outBundle.putString("presetId", (String) this.arguments.get("presetId"));
            } else {
                __outBundle.putString("presetId", "glitch_1");
            }
            return __outBundle;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_preset_detail;
        }

        @Nullable
        @SuppressWarnings("unchecked")
        public String getPhotoUri() {
            return (String) arguments.get("photoUri");
        }

        @Nullable
        @SuppressWarnings("unchecked")
        public String getPresetId() {
            // Reads the map rather than getArguments, so it returns null instead of the "glitch_1"
            // default when the id was never set.
            return (String) arguments.get("presetId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ActionPresetDetail that = (ActionPresetDetail) object;
            // Presence is compared before the value, so an instance where a key was set to null
            // differs from one where the key was never set, even though both getters return null.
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
            // getActionId returns the same constant for every instance of this class, so this
            // check always passes here.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getPhotoUri() != null ? getPhotoUri().hashCode() : 0);
            result = 31 * result + (getPresetId() != null ? getPresetId().hashCode() : 0);
            // Every part comes from the same getters that equals compares, so equal instances
            // always produce equal hashes.
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionPresetDetail(actionId=" + getActionId() + "){"
                    + "photoUri=" + getPhotoUri()
                    + ", presetId=" + getPresetId()
                    + "}";
        }
    }
}
