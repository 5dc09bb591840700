/*
 * Holds mutable app-wide ad settings: unit IDs for banner, interstitial and native ads with backup
 * IDs, an interstitial interval, and five ad keywords.
 */
package app.config

object AppConfig {
    var appId = ""
    var bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID"
    var interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    var nativeAdUnitId = "YOUR_NATIVE_AD_UNIT_ID"
    var backupBannerId = "YOUR_BACKUP_BANNER_ID"
    var backupInterstitialId = "YOUR_BACKUP_INTERSTITIAL_ID"

    //Interstitial
    var interstitialInterval = 3

    //Ad keywords
    var adKeyword1 = "car"
    var adKeyword2 = "fashion"
    var adKeyword3 = "sport"
    var adKeyword4 = "mobile"
    var adKeyword5 = "insurance"

}
