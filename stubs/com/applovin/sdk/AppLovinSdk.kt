// Stand-in for the AppLovin ad SDK: only the members this app calls.
package com.applovin.sdk

import android.content.Context

object AppLovinMediationProvider {
    const val MAX = "max"
}

class AppLovinSdkSettings {
    var isMuted = false
}

class AppLovinSdk private constructor() {
    val settings = AppLovinSdkSettings()
    private var provider: String? = null

    fun setMediationProvider(provider: String) {
        this.provider = provider
    }

    /**
     * Calls back at once; AppLovin calls back after initializing.
     */
    fun initializeSdk(listener: () -> Unit) = listener()

    companion object {
        private val instance = AppLovinSdk()

        fun getInstance(context: Context): AppLovinSdk = instance
    }
}
