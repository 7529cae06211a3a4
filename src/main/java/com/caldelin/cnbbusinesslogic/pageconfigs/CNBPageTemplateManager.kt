package com.caldelin.cnbbusinesslogic.pageconfigs

/**
 * Singleton state lasts across calls. Calling initialise again overwrites trackings that share a
 * key but never removes old ones.
 */
object CNBPageTemplateManager {
    private var pageTrackings: MutableMap<String, CNBPageTracking> = mutableMapOf()
    private var rootPage: CNBPageConfig? = null


    fun initialzePageTemplateManager(jsonHierarchy: Map<String, Any?>, jsonTrackings: Map<String, Any?>) : Boolean {
        // Trackings must load first, because loadPage looks up each pageTrackingId in
        // pageTrackings. In the reverse order, no page would get its tracking.
        if (!loadPageTrackings(jsonTrackings)) {
            return false
        }
        if (!loadPageHierarchy(jsonHierarchy)) {
            return false
        }
        return true
    }


    fun findPageFromRoot(pageName: String): CNBPageConfig? {
        // This stays null until a hierarchy has loaded.
        rootPage?: return null
        return findPage(pageName, rootPage!!)
    }

    //with checkPrefix, a direct child matches when its name is a prefix of pageName
    fun findPage(pageName: String, page: CNBPageConfig, checkPrefix: Boolean = false): CNBPageConfig? {
        if (page.pageName == pageName) {
            return page
        }

        page.children?: return null

        // The search is depth-first and the first match in child order wins, so a duplicate name
        // resolves to the earlier subtree.
        for (child in page.children) {
            // Prefix matching applies only to direct children. The recursive call uses exact
            // matching, so deeper pages never match by prefix.
            if ((!checkPrefix && child.pageName == pageName) || (checkPrefix && pageName.startsWith(child.pageName))) {
                return child
            }
            val foundChild = findPage(pageName, child)
            if (foundChild != null) {
                return foundChild
            }
        }
        return null
    }



    private fun loadPageHierarchy(jsonHierarchy: Map<String, Any?>?): Boolean {
        val node = jsonHierarchy?.get("pagesHierarchy") as? Map<String, Any?>
        if (node == null) {
            return false
        }
        rootPage = loadPage(node)?: return false

        return true
    }


    private fun loadPageTrackings(jsonTrackings: Map<String, Any?>?): Boolean {
        val node = jsonTrackings?.get("CNUPageTracking") as? Map<String, Any?>
        if (node == null) {
            return false
        }

        for ((key, value) in node) {
            // Values that are not maps are skipped. A missing common map still creates a tracking
            // whose common is null.
            val node2 = value as? Map<String, Any?>?: continue
            val common = node2["common"] as? Map<String, Any?>

            val pageTracking = CNBPageTracking(key)
            pageTracking.common = common

            pageTrackings[key] = pageTracking
        }

        return true
    }


    private fun loadPage(node: Map<String, Any?>): CNBPageConfig? {
        val pageName = node["pageName"] as? String
        pageName?: return null


        //for the ROOT page, any page can appear as a child of the ROOT
        //so let's set up their pages under it
        var childrenForAny: MutableList<CNBPageConfig>? = null
        if (pageName == "ROOT") {
            // childrenForAny is read only for ROOT and only when it is a list. For every other
            // page it stays null.
            val nodeChildren = node["childrenForAny"] as? List<Map<String,Any?>>
            childrenForAny = mutableListOf<CNBPageConfig>()
            nodeChildren?.forEach {
                //recursively bring our nodes children
                val pageConfig = loadPage(it)
                if (pageConfig != null) {
                    childrenForAny.add(pageConfig)
                }
            }
        }

        //our valid children appearing as well off our given page
        val children = mutableListOf<CNBPageConfig>()
        val nodeChildren = node["children"] as? List<Map<String, Any?>>
        nodeChildren?.forEach {
            //recursively bring our nodes children
            val pageConfig = loadPage(it)
            // A child without a pageName is dropped and its parent still loads.
            if (pageConfig != null) {
                children.add(pageConfig)
            }
        }

        //attach any tracking associated with the page
        val pageTrackingId = node["pageTrackingId"] as? String
        var pageTracking: CNBPageTracking? = null
        // An unknown id leaves the page without tracking instead of failing the load.
        if (pageTrackingId != null) {
            pageTracking = findPageTracking(pageTrackingId)
        }

        //now we pack all the info for this page
        //as well as who can be above us, and who can appear below us
        return CNBPageConfig(pageName, pageTracking, children, childrenForAny)
    }


    private fun findPageTracking(pageTrackingId: String): CNBPageTracking? {

        return pageTrackings[pageTrackingId]
    }

}
