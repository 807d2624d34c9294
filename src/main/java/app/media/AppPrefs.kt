package app.media

import android.content.Context
import android.content.SharedPreferences

/**
 * Singleton from getInstance. Preferences are tied to the application of the first context passed.
 */
class AppPrefs private constructor(private var context: Context?) {

    /**
     * Null when built with a null context. Getters then return their defaults, and increments
     * return 0 without storing anything.
     */
    var sharedPreferences: SharedPreferences? = context?.getSharedPreferences(TAG, Context.MODE_PRIVATE)

    /**
     * Read, add one, write back. apply writes asynchronously, so the returned count can be ahead
     * of what is on disk.
     */
    fun incrementCounter(key: String): Int {
        if (sharedPreferences != null) {
            val count = sharedPreferences!!.getInt(key, 0) + 1
            val editor = sharedPreferences?.edit()
            editor?.putInt(key, count)
            editor?.apply()

            return count
        }

        return 0
    }

    /** Increment and return the counter for number of generation attempts */
    fun incrementGenerationCounter(): Int = incrementCounter(GENERATION_KEY)

    /** Increment and return the counter for number of save attempts */
    fun incrementSaveCounter(): Int = incrementCounter(SAVE_KEY)

    /** Get the counter for number of generation attempts */
    fun getGenerationCounter() = sharedPreferences?.getInt(GENERATION_KEY, 0) ?: 0

    /** Get the counter for number of save attempts */
    fun getSaveCounter() = sharedPreferences?.getInt(SAVE_KEY, 0) ?: 0

    /** Update the value indicating rate us popup has been interacted with */
    fun setInteractedWithRateUsPopup() {
        val editor = sharedPreferences?.edit()
        editor?.putBoolean(CLICKED_RATE_US_KEY, true)
        editor?.apply()
    }

    /** Query sharedpref for click of rate us popup */
    fun interactedWithRateUsPopup() = sharedPreferences?.getBoolean(CLICKED_RATE_US_KEY, false) ?: false

    companion object {
        val TAG = AppPrefs::class.qualifiedName

        @Volatile
        private var INSTANCE: AppPrefs? = null
        /**
         * The volatile read skips the lock once the instance is set. Later calls ignore their
         * context argument, including a non-null one after a null first call.
         */
        fun getInstance(context: Context?): AppPrefs = INSTANCE
            ?: synchronized(this) {
                INSTANCE ?: AppPrefs(context?.applicationContext).also { INSTANCE = it }
            }

        const val GENERATION_KEY = "GEN_COUNT"
        const val SAVE_KEY = "SAVE_COUNT"
        const val CLICKED_RATE_US_KEY = "CLICKED_RATE_US"
    }
}
