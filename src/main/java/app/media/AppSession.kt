package app.media

import android.util.Log

/**
 * The app session: its crash reporter writes caught exceptions to the log.
 */
object AppSession {
    const val TAG = "AppSession"

    val crashReporter = CrashReporter()

    class CrashReporter {
        fun recordException(throwable: Throwable) {
            Log.e(TAG, "caught", throwable)
        }
    }
}
