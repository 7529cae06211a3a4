package com.weather.mapsdk

import android.app.Application
import com.weather.mapsdk.exception.TWCMapException
import com.weather.mapsdk.interfaces.OnTWCMapSDKAuthCallback
import com.weather.mapsdk.props.MapOptions
import com.weather.mapsdk.props.MapSdkOptions
import com.weather.pangea.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The error paths the weather map rests on: the SDK's key check fails, options without a key are refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TWCMapSDKAuthTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        WeatherStandIn.reset()
    }

    @Test
    fun aKeyCheckThatCannotPassReachesTheFailureCallbackAndLeavesTheSdkUnauthenticated() {
        val sdk = TWCMapSDKInitializer.get(context)
        sdk.register(MapSdkOptions.build("sdk-key") {})
        var success: MapOptions? = null
        var failure: String? = null
        // The provisioning server is not answered here (the proxy refuses its host): the check fails.
        sdk.authenticateSDK("sdk-key", "", object : OnTWCMapSDKAuthCallback {
            override fun onAuthSuccess(mapOptions: MapOptions) { success = mapOptions }
            override fun onAuthFailure(message: String) { failure = message }
        })
        waitFor("the auth callback") { failure != null || success != null }

        assertNull(success)
        assertTrue(failure!!, failure!!.contains("403"))
        assertFalse(TWCMapSDK.isAuthenticated())
        assertFalse(TWCMapSDK.isWeatherDataAllowed())
        assertTrue(WeatherStandIn.server.requests().contains("CONNECT config.media.weather.com refused"))
    }

    @Test
    fun optionsWithoutAKeyAreRefused() {
        val sdkError = runCatching { MapSdkOptions.build("") {} }.exceptionOrNull()
        assertTrue(sdkError is TWCMapException)
        assertEquals("Missing required API KEY for MapSDK.", sdkError!!.message)
        val mapError = runCatching { MapOptions.build("") { sunApiKey = "sun" } }.exceptionOrNull()
        assertTrue(mapError is TWCMapException)
    }
}
