/*
 * Keeps a provisioning JSON response and a unique id in encrypted shared preferences, and the
 * response expires a set time after it was saved. init must run first, because every other method
 * reads the lateinit preferences and would throw before it. Saving the response also records the
 * current time. Reading compares that time with the expiry and clears the stored response once it
 * is stale. The unique id is written once and kept after that.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import java.security.GeneralSecurityException

object ProvisioningSecureSharedPrefs {
    private const val PREF_NAME = "ProvisioningSecurePrefs"
    private const val KEY_PROVISIONING_RESPONSE = "provisioning_response"
    private const val KEY_LAST_UPDATE_TIME = "last_update_time"
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, so a response read back at or after this age is
     * cleared.
     */
    var CACHE_EXPIRY_TIME = 24 * 60 * 60 * 1000 // Cache expiry time in milliseconds (1 day)
    private const val AMP_KEY = "amp_key"

    fun init(context: Context) {
        try {
            val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            sharedPreferences = EncryptedSharedPreferences.create(
                PREF_NAME,
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: GeneralSecurityException) {
            // Stored data can no longer be decrypted; start over with a fresh file
            context.deleteSharedPreferences(PREF_NAME)
            // This second attempt has no catch, so a failure here propagates to the caller.
            val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            sharedPreferences = EncryptedSharedPreferences.create(
                PREF_NAME,
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
    }

    internal fun saveProvisioningResponse(jsonResponse: String) {
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putString(KEY_PROVISIONING_RESPONSE, jsonResponse)
        editor.apply()
        // The timestamp is written in a separate asynchronous edit after the response, so the
        // response counts as fresh from this moment.
        updateLastUpdateTime()
    }

    internal fun getProvisioningResponse(): String? {
        val lastUpdateTime: Long? = getLastUpdateTime()
        val currentTime = System.currentTimeMillis()
        // A missing timestamp reads as 0, so the elapsed time equals the current epoch time and
        // the cache is treated as expired.
        return if (lastUpdateTime != null && currentTime - lastUpdateTime < CACHE_EXPIRY_TIME) {
            sharedPreferences.getString(KEY_PROVISIONING_RESPONSE, null)
        } else {
            // Cache has expired
            clearProvisioningResponse()
            null
        }
    }

    private fun updateLastUpdateTime() {
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis())
        editor.apply()
    }

    private fun getLastUpdateTime(): Long? {
        return sharedPreferences.getLong(KEY_LAST_UPDATE_TIME, 0)
    }

    private fun clearProvisioningResponse() {
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.remove(KEY_PROVISIONING_RESPONSE)
        editor.apply()
    }

    internal fun saveUniqueIdForAmplitude(key: String) {
        val uniqueId = getUniqueIdForAmplitude()
        // An absent id reads as an empty string, so a key is stored when none exists, and once a
        // non-empty id is stored, later calls leave it unchanged.
        if (uniqueId == null || uniqueId.isEmpty()) {
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putString(AMP_KEY, key)
            editor.apply()
        }
    }

    internal fun getUniqueIdForAmplitude(): String? {
        return sharedPreferences.getString(AMP_KEY, "")
    }
}
