// Stand-in for the AppLovin MAX ad SDK: only the members this app calls.
package com.applovin.mediation.ads

import android.app.Activity
import android.widget.FrameLayout

class MaxInterstitialAd(val adUnitId: String, activity: Activity) {
    var isReady = false
        private set

    fun loadAd() {
        // Ready at once; real MAX loads asynchronously first.
        isReady = true
    }

    fun showAd() {
        if (isReady) {
            isReady = false
            shown++
        }
    }

    companion object {
        var shown = 0
    }
}

class MaxAdView(val adUnitId: String, activity: Activity) : FrameLayout(activity) {
    var loaded = false
        private set

    fun loadAd() {
        loaded = true
    }
}
