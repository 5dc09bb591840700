/*
 * Declares Retrofit endpoints. One fetches ad settings JSON from a URL given per call. The other
 * fetches a board's pins by username and album.
 */
package id.cytanex.parkseojoon_wallpaper.data.remote.service

import io.reactivex.Observable
import io.reactivex.Single
import id.cytanex.parkseojoon_wallpaper.data.remote.response.AdsJsonResponse
import id.cytanex.parkseojoon_wallpaper.data.remote.response.ListPhotoPinterestResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

interface ApiService {
    @GET
    fun getAdsJson(@Url url: String): Single<AdsJsonResponse>

    @GET("pidgets/boards/{username}/{album}/pins/")
    fun getPhoto(
            @Path("username") username: String,
            @Path("album") album: String): Observable<ListPhotoPinterestResponse>
}
