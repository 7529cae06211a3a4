/*
 * Loads two JSON assets into memory for lookup by page: injectable component lists from
 * injectable_components.json and tracking parameters from page_tracking.json.
 * initializePageTemplateManager must run before the getters, which return null for any page that
 * was not loaded.
 */
package com.obrirel.apps.caldelin.data.managers

import android.content.Context
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.FileUtils

object PageTemplateManager {

    private var injectableComponents: MutableMap<String, List<Map<String, String>>> = HashMap()
    private var pageTrackings: MutableMap<String, Map<String, Any>> = HashMap()

    /**
     * Each key under PageSettings is a page name whose injectableComponents array becomes a list
     * of string maps; a null result from readJsonFileAsset leaves the map unchanged.
     */
    private fun loadPageInjectableComponents(context: Context) {
        val fileName = "injectable_components.json"
        val jsonObj = FileUtils.readJsonFileAsset(context, fileName)

        val pageSettings = jsonObj?.getJSONObject("PageSettings")

        pageSettings?.run {
            val keys = pageSettings.keys()

            for (pageName in keys) {
                val pageInjectables = getJSONObject(pageName)
                val jsonComponents = pageInjectables.getJSONArray("injectableComponents")
                val components: MutableList<Map<String, String>> = ArrayList()

                for (i in 0 until jsonComponents.length()) {
                    val json = jsonComponents.getJSONObject(i)
                    // Entries that DataUtils.toMap does not return as a map are skipped.
                    val component = DataUtils.toMap(json) as? Map<String, String>

                    if (component != null) {
                        components.add(component)
                    }
                }

                injectableComponents[pageName] = components
            }
        }
    }

    private fun loadPageTracking(context: Context) {
        val fileName = "page_tracking.json"
        val jsonObj = FileUtils.readJsonFileAsset(context, fileName)
        val pageTracking = jsonObj?.getJSONObject("PageTracking")

        pageTracking?.run {
            val data = DataUtils.toMap(pageTracking)

            for ((key, val1) in data) {
                // Only each page's common section is kept, and pages without one get no entry.
                val common = (val1 as? Map<String, Any>)?.get("common")
                val valMap = common as? Map<String, Any>

                valMap?.run {
                    pageTrackings[key] = valMap
                }
            }
        }
    }

    /**
     * A second call re-reads both files and overwrites matching pages but keeps pages that are no
     * longer in the files.
     */
    fun initializePageTemplateManager(context: Context) {
        loadPageInjectableComponents(context)
        loadPageTracking(context)
    }

    fun getInjectableComponents(pageName: String): List<Map<String, String>>? {
        return injectableComponents[pageName]
    }

    fun getPageTrackingParams(pageId: String): Map<String, Any>? {
        return pageTrackings[pageId]
    }
}
