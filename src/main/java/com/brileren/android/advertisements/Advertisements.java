/*
 * Derives advertising privacy signals from values held in the shared preference store. String
 * signals are returned as stored, unless the value is null or the user is child-directed, in which
 * case they become empty. A read failure is logged and also yields an empty string. Flag signals
 * are "1" or "0", driven by marketing opt-out and child-directed status, and getState collects
 * eight signals into one map.
 */
package com.brileren.android.advertisements;

import com.brileren.android.core.PreferenceManager;
import com.brileren.android.util.CoreUtil;
import com.brileren.android.util.Logger;

import java.util.HashMap;
import java.util.Map;

public final class Advertisements {

    private final PreferenceManager preferenceManager;
    private final Logger logger;
    private final CoreUtil coreUtil;

    public Advertisements(PreferenceManager preferenceManager, Logger logger) {
        this.preferenceManager = preferenceManager;
        this.logger = logger;
        this.coreUtil = new CoreUtil();
    }

    /**
     * Only child-directed status sets this flag; marketing opt-out has no effect on it.
     */
    public String getCoppa() {
        return coreUtil.isChildDirected(preferenceManager, logger) ? "1" : "0";
    }

    public String getGpp() {
        try {
            // An exception from either the preference read or the child-directed check lands in
            // the catch below.
            String gpp = preferenceManager.getGpp();
            return gpp != null && !coreUtil.isChildDirected(preferenceManager, logger) ? gpp : "";
        } catch (Exception exception) {
            logger.w("failed to get Global Privacy Protocol String");
            return "";
        }
    }

    public String getGppSid() {
        try {
            String gppSid = preferenceManager.getGppSid();
            return gppSid != null && !coreUtil.isChildDirected(preferenceManager, logger) ? gppSid : "";
        } catch (Exception exception) {
            logger.w("failed to get Global Privacy Protocol Section ID String");
            return "";
        }
    }

    /**
     * lat, npa, rdp and tfcd share one rule: opt-out or child-directed gives "1". Example: opt-out
     * false and child-directed true gives "1"; both false gives "0".
     */
    public String getLat() {
        return coreUtil.isMarketingOptOut(preferenceManager, logger) || coreUtil.isChildDirected(preferenceManager, logger) ? "1" : "0";
    }

    public String getNpa() {
        return coreUtil.isMarketingOptOut(preferenceManager, logger) || coreUtil.isChildDirected(preferenceManager, logger) ? "1" : "0";
    }

    public String getRdp() {
        return coreUtil.isMarketingOptOut(preferenceManager, logger) || coreUtil.isChildDirected(preferenceManager, logger) ? "1" : "0";
    }

    /**
     * Each getter rereads the preferences, so the map reflects the store at call time. The gpp
     * section ID is not among the entries. The flag getters have no try block, so any exception
     * thrown by CoreUtil would propagate out of this method.
     */
    public Map<String, String> getState() {
        Map<String, String> advertisementsMap = new HashMap<>();
        String tcf = getTcf();
        String usp = getUsp();
        String gpp = getGpp();
        String lat = getLat();
        String coppa = getCoppa();
        String tfcd = getTfcd();
        String rdp = getRdp();
        String npa = getNpa();
        advertisementsMap.put("tcf", tcf);
        advertisementsMap.put("usp", usp);
        advertisementsMap.put("gpp", gpp);
        advertisementsMap.put("lat", lat);
        advertisementsMap.put("coppa", coppa);
        advertisementsMap.put("tfcd", tfcd);
        advertisementsMap.put("rdp", rdp);
        advertisementsMap.put("npa", npa);
        return advertisementsMap;
    }

    public String getTcf() {
        try {
            String tcf = preferenceManager.getTcf();
            return tcf != null && !coreUtil.isChildDirected(preferenceManager, logger) ? tcf : "";
        } catch (Exception exception) {
            logger.w("failed to get TC String");
            return "";
        }
    }

    public String getTfcd() {
        return coreUtil.isMarketingOptOut(preferenceManager, logger) || coreUtil.isChildDirected(preferenceManager, logger) ? "1" : "0";
    }

    public String getUsp() {
        try {
            String usp = preferenceManager.getUsp();
            return usp != null && !coreUtil.isChildDirected(preferenceManager, logger) ? usp : "";
        } catch (Exception exception) {
            logger.w("failed to get US Privacy String");
            return "";
        }
    }


}
