package com.obrirel.apps.caldelin.utils

import android.content.Context

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings

import okhttp3.Response
import org.json.JSONObject

/**
 * Fetches the ad parameters of the FMS service (freewheel), kept for the video ad calls and for
 * cast. The values stay null until the first lookup succeeds.
 */
object FMSUtils {
    private const val TAG = "FMSUtils"

    // 48 hours, until a Cache-Control max-age of a response replaces it
    private var fmsExpiration = 48 * 1000 * 60 * 60L
    private var lastFMSCheck = 0L
    private var lastLatCheck = -1

    // The whole FMS response
    var FMS_JSON_PARAMS: JSONObject? = null

    // The string values of "fms_params" as "key=value&key=value"
    var FMS_STRING_PARAMS: String? = null

    // "imafw__fw_vcid2" of "fms_params"
    var FMS_VCID: String? = null

    /**
     * Posts the device's ad identifiers to the FMS lookup url. A change in LAT forces a new check
     * at once; otherwise the check waits for the expiration.
     */
    fun fmsCheck(context: Context, url: String) {
        Logging.d(TAG, "fmsCheck, LAT=${DeviceSettings.LAT}, lastFMSCheck=$lastFMSCheck")
        val now = System.currentTimeMillis()
        if (DeviceSettings.LAT == lastLatCheck) {
            if (now - lastFMSCheck < fmsExpiration) {
                Logging.d(TAG, "  -- last FMS check not expired")
                return
            }
        } else {
            lastLatCheck = DeviceSettings.LAT
        }
        // Stored before the request, so a failure also waits a full expiration before the next try.
        lastFMSCheck = now

        AndroidNetworking.post(url)
            .setUserAgent(AppSettings.customUserAgent)
            .addJSONObjectBody(buildFMSRequestParams(context))
            .build()
            .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener {
                override fun onResponse(okHttpResponse: Response, response: JSONObject) {
                    FMS_JSON_PARAMS = response
                    FMS_STRING_PARAMS = parseFMS(response)
                    FMS_VCID = parseVCID(response)

                    // reset fmsExpiration from cache-control header, e.g. "public, max-age=300"
                    val cacheControl = okHttpResponse.header("Cache-Control")
                    val maxAge = cacheControl?.substringAfter("max-age=", "")?.substringBefore(",")?.trim()?.toLongOrNull()
                    if (maxAge != null) {
                        fmsExpiration = maxAge * 1000
                        Logging.d(TAG, "  -- reset fms cache expiration=$fmsExpiration")
                    }
                    Logging.d(TAG, "fmsCheck onResponse fmsParams=$FMS_STRING_PARAMS")
                }

                override fun onError(anError: ANError) {
                    Logging.d(TAG, "fmsCheck failed code=${anError.errorCode}, body=${anError.errorBody}")
                }
            })
    }

    // {"app":{"bundle","googledai":1,"coppa":0},"device":{"lat"},"identifiers":{"ifa","ifatype":"afai"}}
    private fun buildFMSRequestParams(context: Context): JSONObject {
        val app = JSONObject()
            .put("bundle", context.packageName)
            .put("googledai", 1)
            .put("coppa", 0)
        val device = JSONObject().put("lat", DeviceSettings.LAT)
        val ids = JSONObject()
            .put("ifa", TrackingSettings.adId ?: "")
            .put("ifatype", "afai")
        return JSONObject()
            .put("app", app)
            .put("device", device)
            .put("identifiers", ids)
    }

    private fun parseFMS(fmsConfig: JSONObject): String? {
        val params = fmsConfig.optJSONObject("fms_params") ?: return null
        var fmsParams: String? = null
        for (key in params.keys()) {
            val value = params.get(key) as? String ?: continue
            fmsParams = if (fmsParams == null) "$key=$value" else "$fmsParams&$key=$value"
        }
        return fmsParams
    }

    private fun parseVCID(fmsConfig: JSONObject): String? {
        val params = fmsConfig.optJSONObject("fms_params") ?: return null
        return if (params.has("imafw__fw_vcid2")) params.getString("imafw__fw_vcid2") else null
    }
}
