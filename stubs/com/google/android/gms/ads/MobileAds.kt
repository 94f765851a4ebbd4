// Stand-in for Google's Mobile Ads SDK.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log

object MobileAds {

    /**
     * Only writes a log line, unlike the real SDK, which starts its ad services.
     */
    fun initialize(context: Context) = Log.i("MobileAds", "initialize")
}
