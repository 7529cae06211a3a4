/*
 * Holds one optional set of video tracking values taken from a parsed map. updateWithDictionary
 * reads the nested "comscore" map into a new Comscore object and replaces comscoreData with it.
 * setComscoreData replaces the value directly.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems

class CNBVideoTrackingData {

    var comscoreData: Comscore? = null
        /**
         * Writes from outside go through setComscoreData or updateWithDictionary.
         */
        private set

    fun setComscoreData(data: Comscore) {
        comscoreData = data
    }

    class Comscore {
        var c2: String? = null
        var c3: String? = null
        var c4: String? = null
        var c6: String? = null
        var ns_st_ge: String? = null
        var ns_ap_an: String? = null
        var ns_st_pr: String? = null
        var ns_st_st: String? = null
        var ns_st_ct: String? = null
        var ns_st_ci: String? = null
    }

    fun updateWithDictionary(jsonData: Map<*, *>) {
        // If the key is missing or its value is not a map, the existing comscoreData is left
        // unchanged.
        if (jsonData["comscore"] is Map<*, *>) {
            val comsocreValue = jsonData["comscore"] as Map<*, *>
            val comscoreTemp = Comscore()
            // A missing or non-string value yields null rather than throwing, so a number under
            // "c2" leaves c2 null.
            comscoreTemp.c2 = comsocreValue["c2"] as? String
            comscoreTemp.c3 = comsocreValue["c3"] as? String
            comscoreTemp.c4 = comsocreValue["c4"] as? String
            comscoreTemp.c6 = comsocreValue["c6"] as? String
            comscoreTemp.ns_st_ge = comsocreValue["ns_st_ge"] as? String
            comscoreTemp.ns_ap_an = comsocreValue["ns_ap_an"] as? String
            comscoreTemp.ns_st_pr = comsocreValue["ns_st_pr"] as? String
            comscoreTemp.ns_st_st = comsocreValue["ns_st_st"] as? String
            comscoreTemp.ns_st_ct = comsocreValue["ns_st_ct"] as? String
            comscoreTemp.ns_st_ci = comsocreValue["ns_st_ci"] as? String
            // The object is assigned only after every field is filled, so readers never see a
            // half-built one.
            comscoreData = comscoreTemp
        }
    }
}
