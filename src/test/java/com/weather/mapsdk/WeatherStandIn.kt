package com.weather.mapsdk

import android.app.Activity
import com.weather.mapsdk.enums.TWCMapSDKStyle
import com.weather.mapsdk.enums.TWCOptions
import com.weather.mapsdk.interfaces.OnTWCMapReadyCallback
import com.weather.mapsdk.props.MapOptions
import com.weather.mapsdk.props.MapSdkOptions
import com.weather.pangea.waitFor
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import stubs.weatherserver.WeatherServer

/**
 * The stand-in weather server for the map SDK tests, started once per JVM: the SDK's https calls reach it
 * through the platform's proxy setting and its certificate is trusted (see [WeatherServer.startTunnel]).
 * Every other host the SDK calls, its provisioning (licence) server included, is refused by the proxy.
 */
internal object WeatherStandIn {
    val server: WeatherServer by lazy {
        WeatherServer().start().startTunnel().also { server ->
            // Both must be in place before the SDK's shared OkHttp client is built (TWCMapSDK's class init).
            ProxySelector.setDefault(LoopbackOrStandIn(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", server.proxyPort()))))
            System.setProperty("javax.net.ssl.trustStore", server.trustStore().toString())
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            System.setProperty("javax.net.ssl.trustStorePassword", WeatherServer.TRUST_STORE_PASSWORD)
            TestAndroidKeyStore.install()
        }
    }

    /** Starts the server (once) and clears what an earlier test left in the SDK. */
    fun reset(): WeatherServer {
        val s = server
        TWCMapSDK.optionsHolder.remove(TWCOptions.MapOptions)
        TWCMapSDK.optionsHolder.remove(TWCOptions.LocalRadarOptions)
        return s
    }

    /**
     * A TWCMapView ready in [activity], from the state a passed key check leaves (the test's own call): MapSdkOptions
     * registered, MapOptions stored, then the map prepared as the check's success callback does.
     */
    fun readyMap(activity: Activity): TWCMapView {
        TWCMapSDKInitializer.get(activity).register(MapSdkOptions.build("sdk-key") {})
        val mapOptions = MapOptions.build("mapbox-token") {
            sunApiKey = "sun-key"
            sunProductSet = "twcRadarMosaic,radarFcstV2"
            weatherData = "true"
            trafficData = "true"
        }
        TWCMapSDK.optionsHolder[TWCOptions.MapOptions] = mapOptions
        val mapView = TWCMapView(activity)
        activity.setContentView(mapView)
        var ready: TWCMapView? = null
        TWCMapView::class.java
            .getDeclaredMethod("prepareMap", MapOptions::class.java, OnTWCMapReadyCallback::class.java, TWCMapSDKStyle::class.java)
            .apply { isAccessible = true }
            .invoke(mapView, mapOptions, object : OnTWCMapReadyCallback {
                override fun onMapReady(twcMapView: TWCMapView) { ready = twcMapView }
            }, TWCMapSDKStyle.Light)
        waitFor("map ready") { ready != null }
        return ready!!
    }
}

/** Loopback stays direct (the other stand-ins); every other host goes to the stand-in's proxy, which serves or refuses it. */
private class LoopbackOrStandIn(private val proxy: Proxy) : ProxySelector() {
    override fun select(uri: URI): List<Proxy> =
        if (uri.host == null || uri.host == "127.0.0.1" || uri.host == "localhost") listOf(Proxy.NO_PROXY) else listOf(proxy)

    override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
}

/**
 * A test-side "AndroidKeyStore" provider (Robolectric has no Android keystore): keeps the AES keys that
 * MasterKeys generates in memory, so EncryptedSharedPreferences works in the tests.
 */
internal class TestAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "in-memory stand-in of the Android keystore for tests") {
    init {
        putService(object : Service(this, "KeyStore", "AndroidKeyStore", Spi::class.java.name, null, null) {
            override fun newInstance(constructorParameter: Any?): Any = Spi()
        })
        putService(object : Service(this, "KeyGenerator", "AES", Generator::class.java.name, null, null) {
            override fun newInstance(constructorParameter: Any?): Any = Generator()
        })
    }

    class Generator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var size = 256

        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) { size = keysize }
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // android.security.keystore.KeyGenParameterSpec, read reflectively (the sandbox loads its own copy)
            params ?: return
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            size = (params.javaClass.getMethod("getKeySize").invoke(params) as Int).takeIf { it > 0 } ?: 256
        }

        override fun engineGenerateKey(): SecretKey {
            val key = KeyGenerator.getInstance("AES", "SunJCE").apply { init(size) }.generateKey()
            alias?.let { keys[it] = key }
            return key
        }
    }

    class Spi : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?): Date = Date()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
    }

    companion object {
        private val keys = ConcurrentHashMap<String, Key>()

        fun install() {
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(TestAndroidKeyStore())
        }
    }
}
