package homescreen

import android.os.Bundle
import androidx.navigation.NavArgs

/** The home screen's arguments: `presetId`, null when the app starts without one. */
class HomeFragmentArgs(val arguments: HashMap<String, String?> = HashMap()) : NavArgs {
    val presetId: String?
        get() = arguments["presetId"]

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HomeFragmentArgs {
            bundle.classLoader = HomeFragmentArgs::class.java.classLoader
            return HomeFragmentArgs(hashMapOf("presetId" to bundle.getString("presetId")))
        }
    }
}
