// Stand-in for the Google Mobile Ads SDK: only the members this app calls.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /**
     * Calls back at once, without initialization status.
     */
    fun initialize(context: Context, listener: () -> Unit) = listener()
}
