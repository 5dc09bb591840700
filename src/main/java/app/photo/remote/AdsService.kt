package app.photo.remote

import io.reactivex.Single
import id.cytanex.parkseojoon_wallpaper.data.remote.response.AdsJsonResponse

interface AdsService {
    /**
     * The url is the only request parameter, and the result is an AdsJsonResponse wrapped in Single.
     */
    fun getAdsJson(url: String): Single<AdsJsonResponse>
}
