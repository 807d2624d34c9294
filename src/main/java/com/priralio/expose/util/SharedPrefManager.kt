package com.priralio.expose.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

/**
 * Singleton from getInstance. Preferences are tied to the first activity passed, using that
 * activity's own preference file.
 */
class SharedPrefManager private constructor(private var activity: Activity?) {

    /**
     * Null when built with a null activity. Getters then return their defaults, and increments
     * return 0 without storing anything.
     */
    private var sharedPreferences: SharedPreferences? = activity?.getPreferences(Context.MODE_PRIVATE)

    /**
     * Read, add one, write back. apply writes asynchronously, so the returned count can be ahead
     * of what is on disk.
     */
    private fun incrementCounter(key: String): Int {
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
        val TAG = SharedPrefManager::class.qualifiedName

        @Volatile
        private var INSTANCE: SharedPrefManager? = null
        /**
         * The volatile read skips the lock once the instance is set. Later calls ignore their
         * activity argument, including a non-null one after a null first call.
         */
        fun getInstance(activity: Activity?): SharedPrefManager = INSTANCE
            ?: synchronized(this) {
                INSTANCE ?: SharedPrefManager(activity).also { INSTANCE = it }
            }

        const val GENERATION_KEY = "GEN_COUNT"
        const val SAVE_KEY = "SAVE_COUNT"
        const val CLICKED_RATE_US_KEY = "CLICKED_RATE_US"
    }
}
