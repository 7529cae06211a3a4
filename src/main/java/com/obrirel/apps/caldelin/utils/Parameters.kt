package com.obrirel.apps.caldelin.utils

import android.content.Context

/**
 * Process-wide holder for in-memory objects plus helpers for the "AVIA_Player" shared preferences
 * file.
 */
class Parameters {
    companion object {
        // For Singleton instantiation
        @Volatile
        private var instance: Parameters? = null
        /**
         * Returns the single cached instance, creating it on first use.
         */
        fun getInstance(): Parameters =
            instance ?: synchronized(this) {
                instance ?: Parameters().also { instance = it }
            }
    }

    /**
     * Holds no null values because put removes the key instead, so get returns null both for a
     * missing id and for a removed one. Contents live only in memory and are lost when the process
     * ends.
     */
    private val objectMap: MutableMap<String, Any?> = HashMap()

    /**
     * Store item with a specific identifier
     *
     * @param id  id for item being stored. Set obj to null to remove
     * @param obj object that needs to be saved
     */
    fun put(id: String, obj: Any?) {
        if (obj == null) {
            objectMap.remove(id)
        } else {
            objectMap[id] = obj
        }
    }

    /**
     * Get item stored with id and return as a generic object.
     *
     * @param id id for item that is needed
     * @return the object identified by id
     */
    fun get(id: String): Any? = objectMap[id]

    /**
     * Store preference setting specified by key
     *
     * @param context the current Context for current application
     * @param key     the key to store
     * @param value   the value to store. If value is null, preference will be deleted
     */
    fun storeSetting(context: Context, key: String?, value: String?) {
        // storeSetting and loadSetting must name the same preferences file, or saved values will
        // not be found.
        val editor = context.getSharedPreferences("AVIA_Player", Context.MODE_PRIVATE)
            .edit()

        if (value == null) {
            editor.remove(key)
        } else {
            editor.putString(key, value)
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following loadSetting already sees the new value.
        editor.apply()
    }

    /**
     * Get preference setting specified by key
     *
     * @param context the current Context for current application
     * @param key     the key to find value
     * @return the string of the preference or null if it does not exist
     */
    fun loadSetting(context: Context, key: String?): String? =
        context.getSharedPreferences("AVIA_Player", Context.MODE_PRIVATE)
            .getString(key, null)
}
