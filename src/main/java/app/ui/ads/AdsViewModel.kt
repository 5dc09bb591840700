package app.ui.ads

import app.config.AppConfig
import app.config.RuntimeConfig
import app.photo.remote.AdsService
import app.photo.base.BaseViewModel
import app.ui.state.UiState
import app.util.rx.SchedulerProvider
import androidx.lifecycle.MutableLiveData
import id.cytanex.parkseojoon_wallpaper.data.remote.response.AdsJsonResponse

/**
 * ViewModel untuk mengelola state iklan dari remote konfigurasi.
 * Single Live Data sumber state untuk menjaga sinkronisasi konfigurasi ads.
 *
 * @property adsRepository Repository untuk fetch ads JSON config
 * @property schedulerProvider Provider untuk thread scheduling
 */
class AdsViewModel(
    private val adsRepository: AdsService,
    private val schedulerProvider: SchedulerProvider
) : BaseViewModel() {

    /**
     * Created on first access and then reused, so every getAdsState call returns the same holder.
     */
    private val liveData by lazy { MutableLiveData<UiState<AdsJsonResponse>>() }

    fun getAdsState(): MutableLiveData<UiState<AdsJsonResponse>> = liveData

    /**
     * Fetch ads JSON dari url, lalu onAdsLoaded atau onAdsError.
     */
    fun getAdsJson(url: String) {
        disposables.add(adsRepository.getAdsJson(url)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(::onAdsLoaded, ::onAdsError))
    }

    /**
     * Tanpa url ads: pakai konfigurasi yang ada, tanpa post state.
     */
    fun setDefaultAds() = applyAdsConfig()

    /**
     * Apply ads JSON configuration ke runtime config dan AppConfig.
     *
     * @param config Ads JSON response berisi credentials AdMob dan settings
     */
    fun onAdsLoaded(config: AdsJsonResponse) {
        // Each field is copied from the response as it arrives; only initJumlahPhoto gets a guard
        // below.
        RuntimeConfig.username = config.username
        RuntimeConfig.albums = config.album
        AppConfig.appId = config.appId
        AppConfig.bannerAdUnitId = config.admobBannerId
        AppConfig.interstitialAdUnitId = config.admobInterstitialId
        AppConfig.nativeAdUnitId = config.admobNativeId
        AppConfig.backupInterstitialId = config.maxInterstitialId
        AppConfig.backupBannerId = config.maxBannerId
        AppConfig.adKeyword1 = config.admobHpk1
        AppConfig.adKeyword2 = config.admobHpk2
        AppConfig.adKeyword3 = config.admobHpk3
        AppConfig.adKeyword4 = config.admobHpk4
        AppConfig.adKeyword5 = config.admobHpk5
        AppConfig.interstitialInterval = config.interstitialInverval
        applyAdsConfig()

        // A zero count leaves the current maxCacheSize in place instead of overwriting it.
        if (config.initJumlahPhoto != 0) {
            RuntimeConfig.maxCacheSize = config.initJumlahPhoto
        }
        // Success is posted only after every config field is set, so observers read the updated
        // values.
        getAdsState().postValue(UiState.Success(config))
    }

    /**
     * Handle error saat fetch ads JSON.
     *
     * @param throwable Exception dari operasi fetch ads
     */
    fun onAdsError(throwable: Throwable) {
        // On failure no response field is copied, so AppConfig keeps the values it already had.
        applyAdsConfig()
        getAdsState().postValue(UiState.Error(throwable))
    }

    /**
     * Assign ulang setiap nilai AppConfig ke dirinya sendiri.
     */
    private fun applyAdsConfig() {
        AppConfig.appId = AppConfig.appId
        AppConfig.bannerAdUnitId = AppConfig.bannerAdUnitId
        AppConfig.interstitialAdUnitId = AppConfig.interstitialAdUnitId
        AppConfig.nativeAdUnitId = AppConfig.nativeAdUnitId
        AppConfig.backupBannerId = AppConfig.backupBannerId
        AppConfig.backupInterstitialId = AppConfig.backupInterstitialId
        AppConfig.adKeyword1 = AppConfig.adKeyword1
        AppConfig.adKeyword2 = AppConfig.adKeyword2
        AppConfig.adKeyword3 = AppConfig.adKeyword3
        AppConfig.adKeyword4 = AppConfig.adKeyword4
        AppConfig.adKeyword5 = AppConfig.adKeyword5
        AppConfig.interstitialInterval = AppConfig.interstitialInterval
    }
}
