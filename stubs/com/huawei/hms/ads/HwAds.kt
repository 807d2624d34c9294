// Stand-in for Huawei's HMS ads SDK (not served; an ad service): init does nothing.
package com.huawei.hms.ads

import android.content.Context

object HwAds {
    @JvmStatic
    fun init(context: Context) {}
}
