/*
 * Loads and shows AppLovin MAX interstitials and banners, using the backup id as the unit, only
 * when the network is "APPLOVIN-M"; any other name loads nothing. The one prepared ad and the call
 * counter live in this object, so every screen shares them.
 */
package id.cytanex.parkseojoon_wallpaper.ads

import android.app.Activity
import android.view.ViewGroup
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd

/**
 * Interstitials of the network "APPLOVIN-M" (AppLovin MAX), whose unit is the backup (MAX) id.
 */
object Interstitial {
    private var ad: MaxInterstitialAd? = null
    private var calls = 0

    fun load(activity: Activity?, network: String, id: String, backupId: String, vararg keywords: String) {
        if (activity != null && network == "APPLOVIN-M") {
            ad = MaxInterstitialAd(backupId, activity).apply { loadAd() }
        }
    }

    /**
     * Shows the prepared ad on every interval-th call only, then prepares the next one.
     */
    fun show(activity: Activity?, network: String, id: String, backupId: String, interval: Int, vararg keywords: String) {
        // With interval 3, calls 1 and 2 return here, and the third resets the count to 0 and
        // shows. An interval of 1 or less shows on every call.
        if (++calls < interval) return
        calls = 0
        ad?.takeIf { it.isReady }?.showAd()
        load(activity, network, id, backupId, *keywords)
    }
}

/**
 * Puts a banner of the network "APPLOVIN-M" (AppLovin MAX, backup id) into adLayout.
 */
fun loadBanner(activity: Activity, adLayout: ViewGroup, network: String, id: String, backupId: String, vararg keywords: String) {
    if (network == "APPLOVIN-M") {
        adLayout.addView(MaxAdView(backupId, activity).apply { loadAd() })
    }
}
