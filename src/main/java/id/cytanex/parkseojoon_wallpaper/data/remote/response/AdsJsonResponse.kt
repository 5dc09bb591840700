package id.cytanex.parkseojoon_wallpaper.data.remote.response

/**
 * The remote ads config; AdsViewModel.onAdsLoaded copies it into AppConfig and RuntimeConfig.
 */
data class AdsJsonResponse(
    val username: String = "",
    val album: List<String> = emptyList(),
    val appId: String = "",
    val admobBannerId: String = "",
    val admobInterstitialId: String = "",
    val admobNativeId: String = "",
    val maxBannerId: String = "",
    val maxInterstitialId: String = "",
    val admobHpk1: String = "",
    val admobHpk2: String = "",
    val admobHpk3: String = "",
    val admobHpk4: String = "",
    val admobHpk5: String = "",
    val interstitialInverval: Int = 0,
    val initJumlahPhoto: Int = 0
)
