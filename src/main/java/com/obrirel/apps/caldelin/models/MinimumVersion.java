/*
 * Holds the minimum OS, the minimum and current app versions and a forced-update message read from
 * JSON, and compares a given dotted version against the minimum app version. versionNeedsUpdate
 * needs minAppVersion set first, through fromJson or setMinAppVersion.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MinimumVersion implements Serializable {
    private static final long serialVersionUID = -5814642423822060202L;

    private String minOS = null;
    private String minAppVersion = null;
    private String currentAppVersion = null;
    private String forcedUpdateLanguage = null;

    public MinimumVersion() {
    }

    /**
     * Null input gives null. All four keys are required, and if any is missing the error is logged
     * and null is returned instead of a partial object.
     */
    public static MinimumVersion fromJson(JSONObject joMinimumVersion) {
        if (joMinimumVersion == null) return null;
        MinimumVersion versionObject = new MinimumVersion();
        try {
            versionObject.minOS = joMinimumVersion.getString("minOS");
            versionObject.minAppVersion = joMinimumVersion.getString("minAppVersion");
            versionObject.currentAppVersion = joMinimumVersion.getString("currentAppVersion");
            versionObject.forcedUpdateLanguage = joMinimumVersion.getString("forcedUpdateLanguage");
        } catch (JSONException e) {
            CaldeLinLogs.e("ERROR", "minimum version check error: ", e);
            return null;
        }
        return versionObject;
    }

    /**
     * Compares numerically, part by part: major, then minor, then a third part only when the
     * minimum has one. Both strings need at least two dot-separated integer parts, or parsing or
     * indexing throws. Example: against minimum "2.3.1", "2.10" returns false at the minor step (3
     * < 10), while "2.3" and "2.3.0" both return true. Equal versions return false.
     */
    public boolean versionNeedsUpdate(String version) {
        CaldeLinLogs.d("versionNeedsUpdate current version", version);
        CaldeLinLogs.d("versionNeedsUpdate minvercheck", String.valueOf(minAppVersion));
        String[] minAppVersionSplitter = minAppVersion.split("\\.");
        String[] versionSplitter = version.split("\\.");
        int minNum = Integer.parseInt(minAppVersionSplitter[0]);
        int currentNum = Integer.parseInt(versionSplitter[0]);
        CaldeLinLogs.d("  -- minMainVersion=" + minNum + ", actualMainVersion=" + currentNum);

        if (minNum > currentNum) return true;
        else if (minNum < currentNum) return false;

        // Main versions match, so compare the sub versions
        minNum = Integer.parseInt(minAppVersionSplitter[1]);
        currentNum = Integer.parseInt(versionSplitter[1]);
        if (minNum > currentNum) return true;
        else if (minNum < currentNum) return false;

        CaldeLinLogs.d("  -- minSubVersion=" + minNum + ", actualSubVersion=" + currentNum);
        // A third part in the given version is ignored when the minimum has only two parts, so
        // "2.3.9" against minimum "2.3" returns false.
        if (minAppVersionSplitter.length > 2) {
            if (versionSplitter.length <= 2) {
                return true; // the minimum has a sub-sub version and this one has none, so this one is outdated
            }
            minNum = Integer.parseInt(minAppVersionSplitter[2]);
            currentNum = Integer.parseInt(versionSplitter[2]);
            CaldeLinLogs.d("  -- minSubSubVersion=" + minNum + ", actualSubSubVersion=" + currentNum);
            if (minNum > currentNum) return true;
        }
        // Parts past the third are never compared.
        return false;
    }

    public String getMinOS() {
        return minOS;
    }

    public void setMinOS(String minOS) {
        this.minOS = minOS;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    public void setMinAppVersion(String minAppVersion) {
        this.minAppVersion = minAppVersion;
    }

    public String getCurrentAppVersion() {
        return currentAppVersion;
    }

    public void setCurrentAppVersion(String currentAppVersion) {
        this.currentAppVersion = currentAppVersion;
    }

    /**
     * Logs the value on every call.
     */
    public String getForcedUpdateLanguage() {
        CaldeLinLogs.d("MinimumVersion getForcedUpdateLanguage: " + forcedUpdateLanguage);
        return forcedUpdateLanguage;
    }

    public void setForcedUpdateLanguage(String forcedUpdateLanguage) {
        this.forcedUpdateLanguage = forcedUpdateLanguage;
    }

}
