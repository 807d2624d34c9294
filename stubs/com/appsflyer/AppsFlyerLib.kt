// Stand-in for the AppsFlyer SDK (an attribution service): the served SDK can't start here (it
// needs its account key, Play's and vendors' referrer clients and the network). It keeps the key
// it was given and whether it was started.
package com.appsflyer

import android.content.Context

class AppsFlyerLib private constructor() {
    var devKey: String? = null
        private set
    var started = false
        private set

    fun init(key: String, conversionListener: Any?, context: Context): AppsFlyerLib {
        devKey = key
        return this
    }

    fun start(context: Context) {
        started = true
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}
