/*
 * Starts Koin when the application is created and declares its object graph. The graph holds one
 * Retrofit-built ApiService, one Room database with its two DAOs, and singletons for the
 * repository, ads service, scheduler provider and preferences store. Each of the two view models
 * is created per owner.
 */
package id.cytanex.parkseojoon_wallpaper

import android.app.Application
import androidx.room.Room
import app.photo.remote.AdsService
import app.photo.remote.PhotoRepository
import app.ui.ads.AdsViewModel
import app.ui.ads.PhotoListViewModel
import app.util.rx.SchedulerProvider
import data.AppDatabase
import data.prefs.PrefsStore
import data.repository.PhotoRepositoryImpl
import data.repository.RemoteDataSource
import id.cytanex.parkseojoon_wallpaper.data.remote.service.ApiService
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            // The Android context is registered here because the string resource, database and
            // PrefsStore definitions read it through androidContext.
            androidContext(this@App)
            modules(appModule)
        }
    }
}

/**
 * The photo API's base URL is the string api_base_url, or the system property api.base.url where set.
 */
val appModule = module {
    // Setting the system property lets a test point the API at a local server. Retrofit rejects a
    // base URL whose path does not end in a slash.
    single {
        Retrofit.Builder()
            .baseUrl(System.getProperty("api.base.url") ?: androidContext().getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
    single { Room.databaseBuilder(androidContext(), AppDatabase::class.java, "wallpaper.db").build() }
    single { get<AppDatabase>().photoDao() }
    single { get<AppDatabase>().favoriteDao() }
    // The three get calls are resolved by the constructor's parameter types from the singletons
    // declared here.
    single<PhotoRepository> { PhotoRepositoryImpl(get(), get(), get()) }
    single<AdsService> { RemoteDataSource(get()) }
    single { SchedulerProvider() }
    single { PrefsStore(androidContext()) }
    viewModel { AdsViewModel(get(), get()) }
    viewModel { PhotoListViewModel(get(), get()) }
}
