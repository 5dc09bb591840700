/*
 * Robolectric tests of the remote ads config and the ad helpers. Each config test queues one
 * response on a MockWebServer, asks AdsViewModel to fetch it and waits for the posted UiState. It
 * then checks the global AppConfig and RuntimeConfig values. The last test drives a screen banner
 * and the Interstitial counter.
 */
import android.view.ViewGroup
import app.config.AppConfig
import app.config.RuntimeConfig
import app.ui.ads.AdsViewModel
import app.ui.state.UiState
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import id.cytanex.parkseojoon_wallpaper.R
import id.cytanex.parkseojoon_wallpaper.ads.Interstitial
import id.cytanex.parkseojoon_wallpaper.presentation.main.FavoriteActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class AdsTest : AppTest() {
    private val adsServer = MockWebServer()
    private val viewModel = koin<AdsViewModel>()
    /**
     * RuntimeConfig is global, so its values are captured at construction and written back after
     * each test.
     */
    private val defaults = Pair(RuntimeConfig.username, RuntimeConfig.albums)

    @After
    fun restore() {
        adsServer.shutdown()
        RuntimeConfig.username = defaults.first
        RuntimeConfig.albums = defaults.second
    }

    private fun fetch(response: MockResponse): UiState<*>? {
        adsServer.enqueue(response)
        // Clearing the state first makes waitFor wait for this fetch rather than return the
        // previous result.
        viewModel.getAdsState().value = null
        viewModel.getAdsJson(adsServer.url("/ads.json").toString())
        waitFor { viewModel.getAdsState().value != null }
        return viewModel.getAdsState().value
    }

    /** The remote ads config lands in AppConfig and RuntimeConfig; an initJumlahPhoto of 0 leaves maxCacheSize. */
    @Test
    fun adsJsonAppliesConfig() {
        val json = """{"username":"user-1","album":["a","b"],"appId":"app-1","admobBannerId":"banner-1",
            "admobInterstitialId":"inter-1","admobNativeId":"native-1","maxBannerId":"max-banner-1",
            "maxInterstitialId":"max-inter-1","admobHpk1":"k1","admobHpk2":"k2","admobHpk3":"k3","admobHpk4":"k4",
            "admobHpk5":"k5","interstitialInverval":4,"initJumlahPhoto":%d}"""
        // All fields are compared as one list, so a mismatch shows every expected and actual value
        // together; 120 fills the %d.
        assertTrue(fetch(MockResponse().setBody(json.format(120))) is UiState.Success)
        assertEquals(listOf("user-1", "a,b", "app-1", "banner-1", "inter-1", "native-1", "max-banner-1", "max-inter-1",
            "k1", "k2", "k3", "k4", "k5", "4", "120"),
            listOf(RuntimeConfig.username, RuntimeConfig.albums.joinToString(","), AppConfig.appId,
                AppConfig.bannerAdUnitId, AppConfig.interstitialAdUnitId, AppConfig.nativeAdUnitId, AppConfig.backupBannerId,
                AppConfig.backupInterstitialId, AppConfig.adKeyword1, AppConfig.adKeyword2, AppConfig.adKeyword3,
                AppConfig.adKeyword4, AppConfig.adKeyword5, "${AppConfig.interstitialInterval}", "${RuntimeConfig.maxCacheSize}"))

        // A second fetch with initJumlahPhoto 0 must leave the 120 set by the first.
        assertTrue(fetch(MockResponse().setBody(json.format(0))) is UiState.Success)
        assertEquals(120, RuntimeConfig.maxCacheSize)
    }

    /** A failed fetch posts Error and leaves AppConfig as it was. */
    @Test
    fun failedFetchKeepsConfig() {
        val banner = AppConfig.bannerAdUnitId
        // A 500 status makes the fetch fail.
        assertTrue(fetch(MockResponse().setResponseCode(500)) is UiState.Error)
        assertEquals(banner, AppConfig.bannerAdUnitId)
    }

    /** A screen's banner fills its adLayout; the interstitial shows on every interval-th call only. */
    @Test
    fun bannerAndInterstitialShow() {
        val activity = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get()
        // FavoriteActivity's setup is expected to put a MaxAdView into adLayout, as loadBanner
        // does for APPLOVIN-M.
        assertTrue(activity.findViewById<ViewGroup>(R.id.adLayout).getChildAt(0) is MaxAdView)

        // Interstitial is a shared object, so interval 1 first resets whatever count an earlier
        // test left behind.
        Interstitial.show(activity, "APPLOVIN-M", "id", "max-id", 1) // a show starts the count again
        val shown = MaxInterstitialAd.shown
        // With interval 3, these two calls count 1 and 2 and return early; the next call reaches 3
        // and shows once.
        repeat(2) { Interstitial.show(activity, "APPLOVIN-M", "id", "max-id", 3) }
        assertEquals(shown, MaxInterstitialAd.shown)
        Interstitial.show(activity, "APPLOVIN-M", "id", "max-id", 3)
        assertEquals(shown + 1, MaxInterstitialAd.shown)
    }
}
