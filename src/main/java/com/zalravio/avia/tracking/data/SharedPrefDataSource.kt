package com.zalravio.avia.tracking.data

import android.content.SharedPreferences

/**
 * Data source used to wrap any [SharedPreferences] and use it as a [DataSource] for evaluation
 */
class SharedPrefDataSource(
    private val sharedPref: SharedPreferences
) : DataSource {

    override fun get(key: String, defValue: Any?): Any? {
        var value: Any? = defValue

        // Absent keys return defValue without calling any typed getter.
        if (sharedPref.contains(key)) {
            // Each typed getter throws ClassCastException when the stored type differs, so this
            // order tries Boolean, Int, Long, Float, then String until one matches; a stored
            // string set ends as null.
            value = getBoolean(key)
            if (value == null) {
                value = getInt(key)
                if (value == null) {
                    value = getLong(key)
                    if (value == null) {
                        value = getFloat(key)
                        if (value == null) {
                            value = getString(key)
                        }
                    }
                }
            }
        }
        return value
    }

    override fun contains(key: String): Boolean = sharedPref.contains(key)

    /**
     * Returns a boolean value if it exists or null if there's a [ClassCastException]
     */
    private fun getBoolean(key: String): Boolean? {
        return try {
            // The default is only used for an absent key, which contains() has already ruled out.
            sharedPref.getBoolean(key, false)
        } catch (e: ClassCastException) {
            null
        }
    }

    /**
     * Returns an int value if it exists or null if there's a [ClassCastException]
     */
    private fun getInt(key: String): Int? {
        return try {
            sharedPref.getInt(key, -1)
        } catch (e: ClassCastException) {
            null
        }
    }

    /**
     * Returns a long value if it exists or null if there's a [ClassCastException]
     */
    private fun getLong(key: String): Long? {
        return try {
            sharedPref.getLong(key, -1)
        } catch (e: ClassCastException) {
            null
        }
    }

    /**
     * Returns a float value if it exists or null if there's a [ClassCastException]
     */
    private fun getFloat(key: String): Float? {
        return try {
            sharedPref.getFloat(key, -1f)
        } catch (e: ClassCastException) {
            null
        }
    }

    /**
     * Returns a string value if it exists or null if there's a [ClassCastException]
     */
    private fun getString(key: String): String? {
        return try {
            sharedPref.getString(key, "")
        } catch (e: ClassCastException) {
            null
        }
    }
}
