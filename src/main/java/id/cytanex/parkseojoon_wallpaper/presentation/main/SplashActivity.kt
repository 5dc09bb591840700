/*
 * Shows the splash screen, starts the ad SDKs, then checks Google Play for an app update before
 * moving on to the home screen. onResume asks the update manager for update info. If an update is
 * available, it starts an immediate update flow, and onActivityResult picks up the result.
 * Otherwise, or if the check fails, it calls checkAdsAndProceed. That method either asks the view
 * model for ad data, whose state observed in onCreate leads to navigateToHome, or sets default ads
 * and posts a delayed navigation.
 */
package id.cytanex.parkseojoon_wallpaper.presentation.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.ui.ads.AdsViewModel
import app.ui.state.UiState
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import id.cytanex.parkseojoon_wallpaper.R
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : AppCompatActivity() {

    /**
     * Koin supplies this view model; its ads state, observed from onCreate, decides when the
     * splash ends.
     */
    private val viewModel: AdsViewModel by viewModel()
    /**
     * onActivityResult only reacts to results that carry this code, so it must match the code
     * passed to startUpdateFlowForResult.
     */
    private val updateRequestCode = 123


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        //region AppLovin
        MobileAds.initialize(this) {}

        com.facebook.ads.AdSettings.setDataProcessingOptions(arrayOf());

        // The mediation provider is set before initializeSdk is called on the same shared
        // instance.
        AppLovinSdk.getInstance(this).setMediationProvider(AppLovinMediationProvider.MAX)
        AppLovinSdk.getInstance(this).initializeSdk {}
        // Flips the muted setting from whatever it currently is.
        if (AppLovinSdk.getInstance(this).settings.isMuted)
            AppLovinSdk.getInstance(this).settings.isMuted = false
        else
            AppLovinSdk.getInstance(this).settings.isMuted = true
        //endregion

        viewModel.getAdsState().observe(this, ::onViewState)
    }

    /**
     * Loading and null keep the splash showing. Success and Error both navigate, so a failed ad
     * fetch never holds the user here.
     */
    private fun onViewState(state: UiState<*>?) {
        when (state) {
            is UiState.Loading -> {}

            is UiState.Success<*> -> {
                navigateToHome()
            }

            is UiState.Error -> {
                navigateToHome()
            }

            else -> {}
        }
    }

    /**
     * finish removes the splash from the back stack, so Back from home does not return to it.
     */
    private fun navigateToHome() {
        startActivity<HomeActivity>()
        finish()
    }

    //region App Update
    override fun onResume() {
        super.onResume()
        //check update here
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // An immediate update takes over the screen; the outcome comes back through
                // onActivityResult with updateRequestCode.
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    updateRequestCode
                )
            } else {
                checkAdsAndProceed()
            }
        }
        // If update info cannot be fetched, the app carries on as if no update exists.
        appUpdateInfoTask.addOnFailureListener {
            checkAdsAndProceed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == updateRequestCode) {
            // Any result other than RESULT_OK, such as the user cancelling, shows a toast but
            // still lets the app continue.
            if (resultCode != RESULT_OK) {
                toast("Failed to update application")
            }
            checkAdsAndProceed()
        }
    }
    //endregion

    //region check ads from server
    private fun checkAdsAndProceed() {
        if ("".isNotBlank()) {
            viewModel.getAdsJson("")
        } else {
            // Without an ads URL, skip the request and open home after a short delay
            viewModel.setDefaultAds()
            // If this thread has no looper, nothing is posted and no navigation happens from this
            // branch.
            Looper.myLooper()?.let {
                Handler(it).postDelayed({ navigateToHome() }, 1500L)
            }
        }
    }
    //endregion

}
