// Stand-in for Firebase Analytics: it can't start here without a Firebase project and Play
// services, so it keeps the logged events in memory instead of sending them.
package com.google.firebase.analytics

import android.os.Bundle

class FirebaseAnalytics private constructor() {
    val loggedEvents = mutableListOf<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) {
        loggedEvents += name to params
    }

    companion object {
        val instance = FirebaseAnalytics()
    }
}
