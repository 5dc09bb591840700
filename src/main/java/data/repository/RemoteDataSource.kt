/*
 * Serves ad configuration by passing the URL directly to the API service and returning its single
 * JSON response.
 */
package data.repository

import app.photo.remote.AdsService

import io.reactivex.Single

import id.cytanex.parkseojoon_wallpaper.data.remote.response.AdsJsonResponse
import id.cytanex.parkseojoon_wallpaper.data.remote.service.ApiService

class RemoteDataSource(private val apiService: ApiService) : AdsService {
    override fun getAdsJson(url: String): Single<AdsJsonResponse> {
        return apiService.getAdsJson(url)
    }
}
