package app.config

/**
 * Every setting is a var, so any caller can overwrite it while the app runs.
 */
object AppConfig {
    var searchQuery = ""
    var bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID"
    var interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    var rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID"
    var appHashKey = "YOUR_APP_HASH_KEY"
    var hashSalt = "YOUR_HASH_SALT"

    //Layout
    var gridColumns = 3

    //Category
    var carCategory = "car"
    var fashionCategory = "fashion"
    var sportCategory = "sport"
    var mobileCategory = "mobile"
    var insuranceCategory = "insurance"

}
