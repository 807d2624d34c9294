/*
 * Sets up process-wide services at application start: it stores the application context for global
 * access, then initializes Huawei ads, Fresco and AppsFlyer.
 */
package com.priralio.expose

import android.app.Application
import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.facebook.drawee.backends.pipeline.Fresco
import com.huawei.hms.ads.HwAds

class VimageZApp : Application() {

    companion object {
        /**
         * Set in onCreate; reading it before Application.onCreate runs throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()

        appContext = applicationContext
        HwAds.init(this)

        Fresco.initialize(this)

        //// -----------------------APPSFLYER INITIALISATION------------------------- /////
        // Initialize AppsFlyer
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, this)
        // start is called after init so tracking uses the configured key.
        AppsFlyerLib.getInstance().start(this)

    }
}
