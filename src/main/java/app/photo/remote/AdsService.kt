package app.photo.remote

import io.reactivex.Single as o_2
import id.cytanex.parkseojoon_wallpaper.data.remote.response.AdsJsonResponse

interface AdsService {
    /**
     * The hash is the only request parameter, and the result is an AdsJsonResponse wrapped in o_2.
     */
    fun getAdsJson(hash: String): o_2<AdsJsonResponse>
}
