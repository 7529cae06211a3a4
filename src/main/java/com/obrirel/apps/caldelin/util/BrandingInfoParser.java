/*
 * Loads show branding from the bundled branding_properties.json asset into shared static memory.
 * Each entry under the "property" object becomes a ShowBrandingInfo holding its key, a
 * '#'-prefixed color, an image path and a flag for whether that path is usable. Results are stored
 * two ways: in the static map keyed by ConfigUtils.getShowSectionCode, and as a list passed to
 * ConfigUtils.setShowBrandingInfoList. parseBrandingProperties has to run before
 * getShowColorValueMap holds anything. The map is never cleared, so later runs add to or overwrite
 * earlier entries.
 */
package com.obrirel.apps.caldelin.util;

import android.content.Context;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.models.ShowBrandingInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class BrandingInfoParser {
    private static final String TAG = BrandingInfoParser.class.getSimpleName();

    // json elements for 'branding_properties.json' file
    private static final String COLOR_CODE_HASH = "#";
    private static final String CONFIG_COMPONENT_FILE      = "branding_properties.json";
    private static final String CONFIG_INFO                 = "info";
    private static final String CONFIG_INFO_VERSION         = "version";
    private static final String CONFIG_BRANDING             = "property";
    private static final String CONFIG_COLOR                = "color";
    private static final String CONFIG_IMAGE                = "image";
    private static final String CONFIG_IMAGE_PATH           = "path";
    private static final String IMAGE_PATH_MISSING          = "MISSING IMAGE URL";

    /**
     * Keyed by section code. If two branding keys give the same code, the later one in iteration
     * replaces the earlier one here, while the list keeps both.
     */
    private static HashMap<Integer, ShowBrandingInfo> showColorValueMap =
            new HashMap<Integer, ShowBrandingInfo>();

    /**
     * Returns the live map itself, so callers see entries added by later parses and can modify it.
     */
    public static HashMap<Integer, ShowBrandingInfo> getShowColorValueMap() {
        return showColorValueMap;
    }

    /**
     * Parse branding_properties.json file to get some configuration settings
     * @param context : Android Context
     */
    public static void parseBrandingProperties (Context context) {
        String json = "";
        try {
            // Any read failure is logged and the method returns before parsing, leaving the map
            // and the stored list unchanged.
            InputStream is = context.getAssets().open(CONFIG_COMPONENT_FILE);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            CaldeLinLogs.e(TAG, "parseBrandingProperties reading file error: " + ex.getMessage(), ex);
            return;
        }

        try {
            JSONObject obj = new JSONObject(json);

            // A missing info, version or property element throws JSONException before any entry is
            // read, so nothing is stored.
            JSONObject info = obj.getJSONObject(CONFIG_INFO);
            String version = info.getString(CONFIG_INFO_VERSION);
            CaldeLinLogs.d(TAG, "parseBrandingProperties for " + CONFIG_COMPONENT_FILE + ", version=" + version);

            JSONObject brandings = obj.getJSONObject(CONFIG_BRANDING);

            @SuppressWarnings("unchecked")
            Iterator<String> keys = brandings.keys();
            ArrayList<ShowBrandingInfo> brandingInfos = new ArrayList<ShowBrandingInfo>();
            String key=null;
            while( keys.hasNext() ) {
                key = keys.next();
                // A malformed entry comes back null and is skipped, and the remaining keys are
                // still processed.
                ShowBrandingInfo currentShowInfo = parseShowBrandingInfo(brandings, key);
                if (null != currentShowInfo) {
                    brandingInfos.add(currentShowInfo);
                    int sectionCode = ConfigUtils.getShowSectionCode(key);
                    showColorValueMap.put(sectionCode, currentShowInfo);
                }
            } // while

            // store branding info into application memory
            ConfigUtils.setShowBrandingInfoList(brandingInfos);
        } catch (JSONException ex) {
            CaldeLinLogs.e(TAG, "parseBrandingProperties parsing file error: " + ex.getMessage(), ex);
        } // try
    }

    private static ShowBrandingInfo parseShowBrandingInfo(JSONObject brandings, String key) {
        ShowBrandingInfo currentShowInfo = null;
        try {
            JSONObject currentShowObj = brandings.getJSONObject(key);
            // Each entry needs a color string and an image object with a path. If either is
            // missing, the entry throws and yields null.
            String colorInfo = currentShowObj.getString(CONFIG_COLOR);

            JSONObject imagePointObj = currentShowObj.getJSONObject(CONFIG_IMAGE);
            String imagePath = imagePointObj.getString(CONFIG_IMAGE_PATH);
            // An image counts as valid unless its path equals the placeholder text in
            // IMAGE_PATH_MISSING.
            boolean isValidImage = ((imagePath != null) && !IMAGE_PATH_MISSING.equals(imagePath));
            // color info doesn't have hash character, need to prepend
            currentShowInfo = new ShowBrandingInfo(key, COLOR_CODE_HASH+colorInfo, imagePath, isValidImage);
        } catch (JSONException ex) {
            CaldeLinLogs.e(TAG, "parseBrandingProperties parsing file error: " + ex.getMessage(), ex);
        }
        // Returns null after any parse failure. Otherwise a color value such as "1A2B3C" is stored
        // as "#1A2B3C".
        return currentShowInfo;
    }
}
